/*
 * Covers the main screen's start-up, registration and renaming, and its settings switches. It also
 * covers the banner and server ad switch, the last-game dialog, exit and text sizing. startMain
 * stores a player in the MainActivity preferences, builds the screen and waits for its 206 packet,
 * so each test begins with the connection up. Settings are checked both as view state and as
 * stored preferences.
 */
package lu.mibenex.lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.netty.channel.Channel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app keeps its settings and player in the preferences file named "MainActivity", which is
 * read and cleared here.
 */
public class MainScreenTest extends AppTest {

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    /** The main screen of a registered player, once its connection is up. */
    static ActivityController<MainActivity> startMain(Peer peer, String nick) throws InterruptedException {
        // Clearing first removes the sound and ad switches an earlier test saved. Only the nick
        // and the id p1 remain.
        prefs().edit().clear().putString("playerName", nick).putString("playerID", "p1").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Returns once the app's 206 has reached the peer, that is, once the connection is up.
        peer.next("206");
        return controller;
    }

    static int icon(MainActivity main, int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startConnectsSendsClientInfoAndShowsTheFigures() throws Exception {
        prefs().edit().clear().putString("playerName", "Ann").putString("playerID", "p1").commit();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // a connect thread of an earlier test may still send its own 205 before this start's
        String[] clientInfo = peer.next("205");
        // Field 0 is the player id, so a 205 from another player's start is skipped.
        while (!"p1".equals(clientInfo[0])) {
            clientInfo = peer.next("205");
        }
        // Field 2 is the secret key, field 3 is "51" and field 5 is the nick.
        assertEquals(Constants.getSecretKey(), clientInfo[2]);
        assertEquals("51", clientInfo[3]);
        assertEquals("Ann", clientInfo[5]);
        peer.next("206");
        // The figures are money 7345, games 12, wins 3 and stars 30. They arrive through the
        // network thread, hence the waitFor.
        peer.send("122", "7345" + M1 + "12" + M1 + "3" + M1 + "30");
        waitFor(() -> "7345".equals(text(main, R.id.textViewMoneyMainActivity)));
        assertEquals("12", text(main, R.id.textViewCountGameMainActivity));
        assertEquals("3", text(main, R.id.textViewCountWinMainActivity));
        assertEquals("30", text(main, R.id.textViewCountStarMainActivity));
        assertEquals("Ann", text(main, R.id.nameEditTextMainActivity));
    }

    @Test
    public void firstStartRegistersTheNameAndSavesIt() throws Exception {
        prefs().edit().clear().commit();
        // No saved name opens registration, and the connection still comes up, sending 206.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(".RegistrationActivity", nextScreen());
        peer.next("206");

        RegistrationActivity registration = open(RegistrationActivity.class);
        ((EditText) registration.findViewById(R.id.nameRegistrationEditText)).setText("   ");
        click(registration, R.id.buttonRegistration);
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        assertFalse(registration.isFinishing());

        ((EditText) registration.findViewById(R.id.nameRegistrationEditText)).setText(" Bob ");
        click(registration, R.id.buttonRegistration);
        assertEquals("Bob", peer.next("201")[2]);
        assertTrue(registration.isFinishing());
        idle();
        assertEquals("Bob", prefs().getString("playerName", null));

        RegistrationActivity again = open(RegistrationActivity.class);
        // Back on a registration screen is refused with a toast while no name has been written.
        again.onBackPressed();
        assertEquals("Please write your player name first", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void renameSendsTheNewNickAndRefusesABlankOne() throws Exception {
        MainActivity main = startMain(peer, "Ann").get();
        // Tapping the nick shows the confirm button.
        click(main, R.id.nameEditTextMainActivity);
        View confirm = main.findViewById(R.id.buttonChangeNameTextViewMainActivity);
        assertEquals(View.VISIBLE, confirm.getVisibility());

        ((EditText) main.findViewById(R.id.nameEditTextMainActivity)).setText(" ");
        confirm.performClick();
        assertEquals("Please enter a name", snackbar(main));
        assertEquals("Ann", GameCache.getPlayerNick());

        ((EditText) main.findViewById(R.id.nameEditTextMainActivity)).setText("Carl");
        confirm.performClick();
        assertEquals("Carl", peer.next("201")[2]);
        assertEquals(View.INVISIBLE, confirm.getVisibility());
    }

    @Test
    public void soundAndAdsSwitchesAreKeptInTheSettings() throws Exception {
        ActivityController<MainActivity> first = startMain(peer, "Ann");
        MainActivity main = first.get();
        assertEquals(R.drawable.ic_volume_high_grey600_48dp, icon(main, R.id.imageView_sound_main_activity));
        click(main, R.id.imageView_sound_main_activity);
        click(main, R.id.imageView_ads_main_activity);
        assertFalse(GameCache.isSoundOn());
        assertFalse(AdManager.isAdsEnabled());
        // Turning ads off hides the banner as GONE.
        assertEquals(View.GONE, main.findViewById(R.id.bannerMainActivityRelativeLayout).getVisibility());
        first.pause().stop().destroy();

        // The static switches are set back on, so the new screen can only show them off by reading
        // the saved settings. Its banner starts INVISIBLE rather than GONE.
        GameCache.setSoundOn(true);
        AdManager.setAdsEnabled(true);
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        peer.next("206");
        assertFalse(GameCache.isSoundOn());
        assertFalse(AdManager.isAdsEnabled());
        assertEquals(R.drawable.ic_volume_off_grey600_48dp, icon(next, R.id.imageView_sound_main_activity));
        assertEquals(R.drawable.ic_filmstrip_off_grey600_48dp, icon(next, R.id.imageView_ads_main_activity));
        assertEquals(View.INVISIBLE, next.findViewById(R.id.bannerMainActivityRelativeLayout).getVisibility());

        // Switching sound back on saves true.
        click(next, R.id.imageView_sound_main_activity);
        assertTrue(prefs().getBoolean("isSoundOn", false));
    }

    @Test
    public void bannerShowsAndReportsItsLoadAndTapAndTheServerSwitchesAds() throws Exception {
        ActivityController<MainActivity> controller = startMain(peer, "Ann");
        // The pause and resume load the banner. Its load sends 250, and a tap sends 251, both with
        // the ad unit and "1".
        controller.pause().resume();
        RelativeLayout banner = (RelativeLayout) controller.get().findViewById(R.id.bannerMainActivityRelativeLayout);
        assertEquals(1, banner.getChildCount());
        assertEquals(View.VISIBLE, banner.getVisibility());
        idle();
        peer.next("250", "ca-app-pub-0000000000000000/0000000001", "1");
        banner.getChildAt(0).performClick();
        peer.next("251", "ca-app-pub-0000000000000000/0000000001", "1");

        // The server's 253 takes effect on the next resume: "1" hides the banner and "0" shows it
        // again.
        serverSends("253", "1");
        controller.pause().resume();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        serverSends("253", "0");
        controller.pause().resume();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void lastGameTextShowsInADialogUntilOk() throws Exception {
        // Text received before the screen starts shows in a dialog. OK clears the cached text, so
        // the next resume shows no dialog.
        serverSends("400", "You won 500");
        ActivityController<MainActivity> controller = startMain(peer, "Ann");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You won 500", ((TextView) shadowOf(dialog).getView()).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", GameCache.getLimitedHistory());

        ShadowAlertDialog.reset();
        controller.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backSendsExitDisconnectsAndCloses() throws Exception {
        MainActivity main = startMain(peer, "Ann").get();
        final Channel connection = ChatActivity.getChatClient().getConnection();
        // Back sends 208 and closes the screen. The channel closes on another thread, hence the
        // waitFor.
        main.onBackPressed();
        peer.next("208");
        assertTrue(main.isFinishing());
        waitFor(() -> !connection.isActive());
    }

    @Test
    public void textSizesFollowTheScreenRanges() throws Exception {
        MainActivity main = startMain(peer, "Ann").get();
        // Diagonal 5 with height 1000 gives small 28 and medium 63, and height 400 gives medium 49
        // and small 23.
        Constants.screenDiagonal = 5;
        Constants.referenceHeight = 1000;
        main.setTextSizes();
        assertEquals(28, Constants.sizeSmall);
        assertEquals(63, Constants.sizeMedium);

        Constants.referenceHeight = 400;
        main.setTextSizes();
        assertEquals(49, Constants.sizeMedium);
        assertEquals(23, Constants.sizeSmall);

        Constants.referenceHeight = 200;
        main.setTextSizes();
        // For height 200 the expected medium is (200/1280 + 1) / 2 * 67 = 0.578125 * 67 ≈ 38.7,
        // truncated to 38.
        assertEquals((int) ((200.0 / 1280 + 1) / 2 * 67), Constants.sizeMedium);

        // Diagonal 10 with height 1920 gives medium 134, stats 40 and text 28.
        Constants.referenceHeight = 1920;
        Constants.screenDiagonal = 10;
        main.setTextSizes();
        assertEquals(134, Constants.sizeMedium);
        assertEquals(40, Constants.statsTextSize);
        assertEquals(28, Constants.textSize);
    }
}
