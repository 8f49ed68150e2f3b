/*
 * The base class for the screen tests. Before each test it resets process-wide state that an
 * earlier test may have left behind: the shared chat client, the ad banner, started-screen
 * records, sound and ad switches. It then offers helpers that feed server lines through
 * MessageAnalyzer, run the main looper and read views. After each test it ends the background
 * connect threads, so they cannot reconnect under the next test.
 */
package lu.mibenex.lotto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import io.netty.channel.Channel;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The app under Robolectric, connected to the tests' own server end: server lines are fed as
 * ClientHandler feeds them, and packets are read where the server would read them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Mirrors the app's separators, so the lines built by the tests are split exactly as real
     * server lines are.
     */
    static final String SEP = Constants.fieldSeparator;
    static final String M1 = Constants.markerOne;
    static final String M2 = Constants.markerTwo;
    static final String M3 = Constants.markerThree;

    /**
     * A fresh peer per test. Its next and none calls check what the app sends.
     */
    Peer peer;

    @Before
    public void connect() throws Exception {
        peer = Peer.start();
        ChatActivity.setReconnecting(false);
        Channel connection = ChatActivity.getChatClient().getConnection();
        // The client is shared for the whole process. It is started only when there is no live
        // connection, so a connection left by an earlier test is reused.
        if (connection == null || !connection.isActive()) {
            ChatActivity.getChatClient().start(2726);
        }
        // the banner is one view for the whole process: a screen left open by another test keeps it
        ViewGroup parent = (ViewGroup) AdManager.loadBanner1(0).getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        // Runs leftover posted work first and then drops its screen starts, so nextScreen sees
        // only what this test causes.
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Registers a 100 ms duration with no preparation delay for both data sources, so
        // ShadowMediaPlayer can play them when a sound is triggered.
        for (String sound : new String[]{"2131099648", "2131099650"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://lu.mibenex.lotto/" + sound), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        GameCache.setSoundOn(true);
        new SoundPlayer();
        AdManager.setAdsEnabled(true);
        // Tests start out as if connected. A test that needs the offline path switches this off
        // itself.
        ChatActivity.setConnecting(true);
    }

    /**
     * Lets what the test set going on the main thread finish before Robolectric clears it, and
     * ends the connect and reconnect loops, which would otherwise start the shared client again,
     * on either port, under the next test.
     */
    @After
    public void finishPostedWork() throws InterruptedException {
        idle();
        ChatActivity.setChatActive(false);
        ChatActivity.setReconnecting(false);
        // A thread counts as a connect or reconnect loop when any frame belongs to a nested class
        // of ChatActivity. The first matching frame is enough. join waits until the interrupted
        // thread has ended.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith(ChatActivity.class.getName() + "$")) {
                    thread.interrupt();
                    thread.join();
                    break;
                }
            }
        }
    }

    /** A server line, handled as ClientHandler hands it on. */
    static void serverSends(String... fields) {
        // For example serverSends("124", "2000" + M1 + "500") builds "124", SEP, then "2000" + M1
        // + "500". Constructing the analyzer is what handles the line.
        new MessageAnalyzer(String.join(SEP, fields));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is always checked at least once. The test fails on the first check that
        // comes after 8 seconds, and polls every 20 ms until then.
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException unless the view with that id is a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the snackbar that the screen shows, or null. */
    static String snackbar(Activity activity) {
        idle();
        // The id comes from the design support library. findViewById returns null when no snackbar
        // is in this screen's views.
        TextView view = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }

    static <T extends Activity> T open(Class<T> screen) {
        // Robolectric does not start the screens the app asks for, so tests build each one
        // themselves with this.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The screen that the app asked Android to open last, or null. */
    static String nextScreen() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Each call consumes one queued start. An intent without a component, such as a store view
        // intent, is reported by its action; otherwise its short class name, such as
        // ".GameActivity", is returned.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName();
    }
}
