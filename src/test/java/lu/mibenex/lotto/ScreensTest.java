/*
 * Drives the secondary screens under Robolectric. A server line or a main-screen button opens each
 * screen, and open builds it. The test then acts on its views and checks the packet the loopback
 * peer receives, or the intent, toast, snackbar or text that follows. Purchases succeed only for a
 * product passed to Billing.setPaid, as the coin test shows.
 */
package lu.mibenex.lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import store.Billing;

/** Rating, feedback, share, star store, help, coins and update. */
public class ScreensTest extends AppTest {

    static Intent nextIntent() {
        // Robolectric hands out each started intent only once, so a second call will not see it
        // again; null means nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void highRatingIsSentAndLeadsToTheStore() throws Exception {
        serverSends("254");
        assertEquals(".RatingActivity", nextScreen());
        RatingActivity rating = open(RatingActivity.class);
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4.5f);
        click(rating, R.id.textView_Submit_RatingActivity);
        String[] packet = peer.next("254");
        // A rating of 4.5 stars goes out as 5, and field 3 is the manufacturer and model joined by
        // a space.
        assertEquals("5", packet[2]);
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, packet[3]);
        assertEquals("Thank you! Would you rate us in the store too?", text(rating, R.id.ratingTexyView));

        // Delayed main-looper work runs only when the looper is idled. Two seconds after a high
        // rating the layout has two children, while a low rating keeps one even after three
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LinearLayout layout = (LinearLayout) rating.findViewById(R.id.ratingBarLinearLayout);
        assertEquals(2, layout.getChildCount());
        click(rating, R.id.textView_Ok_RatingActivity);
        // The OK button opens the store page for the app's own package.
        assertEquals("market://details?id=lu.mibenex.lotto", shadowOf(rating).getNextStartedActivity().getDataString());
    }

    @Test
    public void lowRatingOnlyThanks() throws Exception {
        RatingActivity rating = open(RatingActivity.class);
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(3);
        click(rating, R.id.textView_Submit_RatingActivity);
        assertEquals("3", peer.next("254")[2]);
        assertEquals("Thank you for your rating!", text(rating, R.id.ratingTexyView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, ((LinearLayout) rating.findViewById(R.id.ratingBarLinearLayout)).getChildCount());
        rating.onBackPressed();
        assertTrue(rating.isFinishing());
    }

    @Test
    public void feedbackGoesOutAsOneLineAndABlankOneIsRefused() throws Exception {
        MainActivity main = MainScreenTest.startMain(peer, "Ann").get();
        click(main, R.id.buttonFeedbackMainActivity);
        assertEquals(".FeedbackMessageActivity", nextScreen());
        FeedbackMessageActivity feedback = open(FeedbackMessageActivity.class);
        EditText text = (EditText) feedback.findViewById(R.id.editTextFeedbackFeedbackActivity);
        // Spaces and newlines alone count as empty, so a snackbar shows and the screen stays open.
        text.setText(" \n ");
        click(feedback, R.id.buttonSendFeedbackActivity);
        assertEquals("The message is empty", snackbar(feedback));
        assertFalse(feedback.isFinishing());

        text.setText("Nice game\nbut slow\r\nsometimes ");
        click(feedback, R.id.buttonSendFeedbackActivity);
        // Traced: each newline, whether LF or CRLF, becomes one space and the trailing space is
        // dropped, so the text goes out in a single packet line.
        assertEquals("Nice game but slow sometimes", peer.next("125")[2]);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void shareReachesAnInstalledMessengerOnly() {
        PackageInfo telegram = new PackageInfo();
        telegram.packageName = "org.telegram.messenger";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(telegram);
        GameCache.setPlayerNick("Ann");

        ShareActivity share = open(ShareActivity.class);
        click(share, R.id.buttonViberShareActivity);
        // Viber is not installed, so nothing starts, yet the screen still finishes.
        assertNull(nextIntent());
        assertTrue(share.isFinishing());

        share = open(ShareActivity.class);
        click(share, R.id.buttonTelegramShareActivity);
        // The started intent wraps the share intent in EXTRA_INTENT; the inner intent targets
        // Telegram and names the player's nick.
        Intent sent = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.telegram.messenger", sent.getPackage());
        assertEquals("Play Lotto with me! My name is Ann. Get the game: https://play.google.com/store/apps/details?id=lu.mibenex.lotto",
                sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.isFinishing());
    }

    @Test
    public void starsAreExchangedOnlyWhenThePlayerHasThem() throws Exception {
        // Payload traced: money 100, two zeros, then 7 stars. So the 10-star pack is refused, and
        // the 7-star pack is sent as 212 with 7.
        serverSends("122", "100" + M1 + "0" + M1 + "0" + M1 + "7");
        StarActivity stars = open(StarActivity.class);
        click(stars, R.id.linearLayout_10_StarStore);
        assertEquals("Not enough stars", ShadowToast.getTextOfLatestToast());
        assertFalse(stars.isFinishing());
        click(stars, R.id.linearLayout_7_StarStore);
        assertEquals("7", peer.next("212")[2]);
        assertTrue(stars.isFinishing());

        serverSends("122", "100" + M1 + "0" + M1 + "0" + M1 + "4");
        stars = open(StarActivity.class);
        // The reset makes sure the toast checked below is the new one, not the refusal from the
        // first part.
        ShadowToast.reset();
        click(stars, R.id.linearLayout_5_StarStore);
        assertEquals("Not enough stars", ShadowToast.getTextOfLatestToast());
        // No exchange made with only 4 stars may reach the peer.
        peer.none("212");
    }

    @Test
    public void helpCuesTheHelpVideo() throws Exception {
        MainActivity main = MainScreenTest.startMain(peer, "Ann").get();
        click(main, R.id.buttonHelpMainActivity);
        assertEquals(".HelpVideoActivity", nextScreen());
        HelpVideoActivity help = open(HelpVideoActivity.class);
        // Idling runs the posted player initialization, after which the view shows the cued video
        // id.
        idle();
        assertEquals("cW_uabFo3Ts", text(help, R.id.youtube_view));
    }

    @Test
    public void coinsAreBoughtOnlyWhenTheStoreIsPaid() throws Exception {
        MainActivity main = MainScreenTest.startMain(peer, "Ann").get();
        click(main, R.id.buttonInnAppMainActivity);
        assertEquals(".InnAppActivity", nextScreen());
        InnAppActivity coins = open(InnAppActivity.class);
        ListView packs = (ListView) coins.findViewById(R.id.innAppListView);
        // Pack 0 is not paid, so a toast shows and the screen stays open; pack 1 is coins_20000,
        // which is marked paid next.
        packs.performItemClick(null, 0, 0);
        assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());
        assertFalse(coins.isFinishing());

        Billing.setPaid("coins_20000");
        packs.performItemClick(null, 1, 1);
        String[] purchase = peer.next("210");
        assertEquals("coins_20000", purchase[2]);
        // Field 3 must be filled; only its presence is checked, not its value.
        assertFalse(purchase[3].isEmpty());
        assertTrue(coins.isFinishing());
    }

    @Test
    public void updateRequestLeadsToTheStorePage() {
        serverSends("209");
        // 209 opens the update screen, whose button leads to the same store page and finishes the
        // screen.
        assertEquals(".UpdateVersionActivity", nextScreen());
        UpdateVersionActivity update = open(UpdateVersionActivity.class);
        click(update, R.id.buttonUpdateUpdateVersionActivity);
        assertEquals("market://details?id=lu.mibenex.lotto", shadowOf(update).getNextStartedActivity().getDataString());
        assertTrue(update.isFinishing());
    }
}
