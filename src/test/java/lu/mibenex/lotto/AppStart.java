/*
 * Builds the real launcher activity under Robolectric and keeps it running in a polling loop. Each
 * pass runs the main looper's posted work and drains the screen-start intents the app has queued.
 * It then rebuilds a one-line summary of five fields of the main screen. The summary is printed
 * only when it differs from the last one printed.
 */
package lu.mibenex.lotto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, from its launcher intent, against the game server on
 * lotto.host (127.0.0.1 unless set), and prints for about 20 seconds the screens that it asks to
 * open and the main screen's nick and figures as they change. Not part of the test run:
 * mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        System.setProperty("lotto.host", System.getProperty("lotto.host", "127.0.0.1"));
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("start: " + launch.getComponent().getClassName() + " on " + System.getProperty("lotto.host"));
        // asSubclass fails with ClassCastException unless the launcher component is an Activity.
        // setup takes it through create, start and resume.
        Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        String shown = "";
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Robolectric runs main-looper work only when told. This lets messages posted from the
            // network threads reach the screens.
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened;
            // Drains every start request queued since the last pass, so each opened screen is
            // printed once.
            while ((opened = shadowOf(app).getNextStartedActivity()) != null) {
                System.out.println("opens: " + opened.getComponent().getShortClassName());
            }
            String now = "nick " + AppTest.text(main, R.id.nameEditTextMainActivity) + ", money " + AppTest.text(main, R.id.textViewMoneyMainActivity)
                    + ", games " + AppTest.text(main, R.id.textViewCountGameMainActivity) + ", wins " + AppTest.text(main, R.id.textViewCountWinMainActivity)
                    + ", stars " + AppTest.text(main, R.id.textViewCountStarMainActivity);
            // shown starts empty and the summary always has labels, so the first pass always
            // prints.
            if (!now.equals(shown)) {
                System.out.println("main screen: " + now);
                shown = now;
            }
            // At 100 ms per pass, the 20-second window gives roughly 200 polls.
            Thread.sleep(100);
        }
    }
}
