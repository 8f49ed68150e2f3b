/*
 * Drives the game screen with server lines and checks its views and the packets it sends.
 * startGame stores the player's id and nick, sends a card and the start code, and then builds the
 * screen that the app asked to open. Card cells are views whose ids are the cell ids, and player
 * names sit in views from 700 up. The tests cover drawn numbers and history, marks, winners,
 * results, dialogs, sound and the interstitial.
 */
package lu.mibenex.lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The game screen, driven by server lines. */
public class GameScreenTest extends AppTest {

    /** A card from cell id and number pairs, every cell unmarked. */
    static String card(String... cellsAndNumbers) {
        // Each cell becomes cell, M1, number, M2, "0", and cells after the first are preceded by
        // M3. card("0", "5", "13", "17") gives "0"+M1+"5"+M2+"0"+M3+"13"+M1+"17"+M2+"0". An odd
        // number of arguments throws ArrayIndexOutOfBoundsException.
        StringBuilder card = new StringBuilder();
        for (int i = 0; i < cellsAndNumbers.length; i += 2) {
            card.append(i == 0 ? "" : M3).append(cellsAndNumbers[i]).append(M1).append(cellsAndNumbers[i + 1]).append(M2).append("0");
        }
        return card.toString();
    }

    static ActivityController<GameActivity> startGame() {
        // The id p1 makes this player the one the asserts expect in the first name slot. The card
        // comes before the start code, so the screen has its cells when it is built.
        GameCache.setPlayerName("p1");
        GameCache.setPlayerNick("Ann");
        serverSends("104", card("0", "5", "13", "17", "74", "80"));
        serverSends("102");
        assertEquals(".GameActivity", nextScreen());
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    static int background(GameActivity game, int id) {
        // The drawable resource the background was created from, compared below with R.drawable
        // ids.
        return shadowOf(game.findViewById(id).getBackground()).getCreatedFromResId();
    }

    static String history(GameActivity game) {
        // Every child adds its text and a comma, so empty slots show as nothing between two
        // commas.
        LinearLayout history = (LinearLayout) game.findViewById(R.id.historyLinearLayout);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < history.getChildCount(); i++) {
            shown.append(((TextView) history.getChildAt(i)).getText()).append(",");
        }
        return shown.toString();
    }

    @Test
    public void gameOpensWithItsCardPlayersBankAndDrawnNumbersAndATapSendsTheCell() throws Exception {
        GameActivity game = startGame().get();
        // Cell ids 0 and 74 are on the card and show their numbers. Cell 1 exists but holds no
        // number, so it is blank.
        assertEquals("5", text(game, 0));
        assertEquals("80", text(game, 74));
        assertEquals("", text(game, 1));

        // The other player is listed first, yet the asserts expect p1 in view 700 and the other
        // player in 701.
        serverSends("113", "p2" + M1 + "Bob" + M2 + "p1" + M1 + "Ann");
        serverSends("124", "2000" + M1 + "500");
        serverSends("106", "17");
        idle();
        assertEquals("Ann", text(game, 700));
        assertEquals("Bob", text(game, 701));
        assertEquals("2000", text(game, R.id.bankMoneyGameActivityTextView));
        assertEquals("500", text(game, R.id.stavkaGameActivityTextView));
        assertEquals("17", text(game, R.id.textViewCurrentBochonok));

        game.findViewById(13).performClick();
        // Field 2 is the tapped cell and field 3 is the number drawn at that moment, 17.
        String[] tap = peer.next("105");
        assertEquals("13", tap[2]);
        assertEquals("17", tap[3]);
        // Cell 1 has no number on this card, so tapping it sends nothing.
        game.findViewById(1).performClick();
        peer.none("105");

        serverSends("105", "13");
        // The server's 105 for cell 13 gives it the o drawable, and 109 for cell 0 gives that cell
        // x.
        serverSends("109", "0");
        idle();
        assertEquals(R.drawable.o, background(game, 13));
        assertEquals(R.drawable.x, background(game, 0));
    }

    @Test
    public void historyKeepsFourNumbersAndIsRestoredAfterAReconnect() {
        GameActivity game = startGame().get();
        // After six draws, 6 is the current number and the history holds 5, 4, 3, 2, newest first.
        // The 1 falls out because only four are kept.
        for (int number = 1; number <= 6; number++) {
            serverSends("106", String.valueOf(number));
        }
        idle();
        assertEquals("6", text(game, R.id.textViewCurrentBochonok));
        assertEquals("5,4,3,2,", history(game));

        // The restored numbers 10, 20, 30 make 30 current and 20, 10 the history, with the two
        // remaining slots empty. The new card then replaces the cells.
        serverSends("126", "10" + M1 + "20" + M1 + "30");
        serverSends("103", card("0", "9", "13", "11"));
        idle();
        assertEquals("30", text(game, R.id.textViewCurrentBochonok));
        assertEquals("20,10,,,", history(game));
        assertEquals("9", text(game, 0));
        assertEquals("11", text(game, 13));
    }

    @Test
    public void winnersAreMarkedAndNamesShortened() {
        GameActivity game = startGame().get();
        // Names longer than seven characters are cut to seven, so "Alexander" shows as "Alexand".
        serverSends("113", "p1" + M1 + "Ann" + M2 + "p2" + M1 + "Alexander" + M2 + "p3" + M1 + "Cid");
        serverSends("112", "p2");
        idle();
        assertEquals("Alexand", text(game, 701));
        // A single winner's slot gets colorAccent, and the other slots keep colorBackground.
        assertEquals(Constants.colorAccent, ((ColorDrawable) game.findViewById(701).getBackground()).getColor());
        assertEquals(Constants.colorBackground, ((ColorDrawable) game.findViewById(702).getBackground()).getColor());

        // With several winners the message lists their nicks in the order sent. The asserts expect
        // p1's slot, view 700, in colorError.
        serverSends("114", "p3" + M1 + "p1");
        idle();
        assertEquals("Several winners:\nCid\nAnn\n", text(game, R.id.messageGame));
        assertEquals(Constants.colorError, ((ColorDrawable) game.findViewById(700).getBackground()).getColor());
    }

    @Test
    public void cardCellsAndLineNames() {
        GameActivity game = startGame().get();
        // View 88 exists as a cell, while 9 and 90 are not cells of the board.
        assertNotNull(game.findViewById(88));
        assertNull(game.findViewById(9));
        assertNull(game.findViewById(90));
        assertEquals("top line", game.getLineName(6));
        assertEquals("middle line", game.getLineName(4));
        assertEquals("bottom line", game.getLineName(8));
        assertEquals("", game.getLineName(9));
        assertEquals("Bob", game.truncateName("Bob"));
        assertEquals("Maximil", game.truncateName("Maximilian"));
    }

    @Test
    public void resultOffersTheNextGameWhenMoneyExceedsTheStake() throws Exception {
        GameActivity game = startGame().get();
        serverSends("122", "5000" + M1 + "1" + M1 + "0" + M1 + "30");
        serverSends("124", "1000" + M1 + "500");
        serverSends("107", "Ann" + M1 + "4" + M1 + "2000");
        idle();
        assertEquals("Winner: Ann middle line, won 2000", text(game, R.id.messageGame));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With money 5000 above the stake 500, OK asks for the next game with 123 and leaves the
        // screen open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        peer.next("123");
        assertFalse(game.isFinishing());

        // Money 500 equals the stake 500, which is not enough: the toast shows and no 123 goes
        // out. A result with only a name reads "The game is over".
        serverSends("122", "500" + M1 + "1" + M1 + "0" + M1 + "30");
        serverSends("107", "Ann");
        idle();
        assertEquals("The game is over", text(game, R.id.messageGame));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Not enough money: buy coins", ShadowToast.getTextOfLatestToast());
        peer.none("123");
    }

    @Test
    public void resultClosesTheScreenAfterNineSeconds() {
        // A result with a line of 0 still closes the screen. It is still open at 8 seconds and
        // closed by 10.
        GameActivity game = startGame().get();
        serverSends("107", "Ann" + M1 + "0" + M1 + "2000");
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertFalse(game.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(game.isFinishing());
    }

    @Test
    public void stopDialogClosesTheScreenOnOkAndARatingRequestCancelsIt() {
        GameActivity game = startGame().get();
        // A rating request opens RatingActivity even during a game.
        serverSends("254");
        idle();
        assertEquals(".RatingActivity", nextScreen());

        serverSends("108", "Bob" + M1 + "2" + M1 + "900");
        idle();
        assertEquals("Game finished. Winner: Bob bottom line, won 900", text(game, R.id.messageGame));
        AlertDialog stop = ShadowAlertDialog.getLatestAlertDialog();
        serverSends("254");
        idle();
        assertFalse(stop.isShowing());
        assertEquals(".RatingActivity", nextScreen());

        // A finish with a single field gives the bare "Game finished", and OK on its dialog closes
        // the screen.
        serverSends("108", "x");
        idle();
        assertEquals("Game finished", text(game, R.id.messageGame));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void backAsksAndYesLeavesTheGame() throws Exception {
        GameActivity game = startGame().get();
        // Back only shows a dialog. Its positive button sends 207 and closes the screen.
        game.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        peer.next("207");
        assertTrue(game.isFinishing());
    }

    @Test
    public void soundSwitchOnTheGameScreenIsSaved() throws Exception {
        // The main screen is started first, and the setting is then found in its preferences file
        // under isSoundOn.
        MainActivity main = MainScreenTest.startMain(peer, "Ann").get();
        GameActivity game = startGame().get();
        click(game, R.id.sound_game_activity);
        idle();
        assertFalse(GameCache.isSoundOn());
        assertEquals(R.drawable.ic_volume_off_grey600_24dp, shadowOf(((ImageView) game.findViewById(R.id.sound_game_activity)).getDrawable()).getCreatedFromResId());
        assertFalse(MainScreenTest.prefs().getBoolean("isSoundOn", true));
    }

    @Test
    public void leavingTheGameShowsTheInterstitialAndReportsIt() throws Exception {
        // Taking the screen through pause, stop and destroy sends 250 with the ad unit and "8",
        // and clears gameActivityAvailable.
        startGame().pause().stop().destroy();
        idle();
        peer.next("250", "ca-app-pub-0000000000000000/0000000004", "8");
        assertFalse(ChatActivity.gameActivityAvailable);
    }

    @Test
    public void drawnNumberOutsideAGameLeavesIt() throws Exception {
        // With no game screen up, a drawn number makes the app send 207. A 106 without a number
        // sends nothing.
        ChatActivity.gameActivityAvailable = false;
        serverSends("106", "5");
        peer.next("207");
        serverSends("106");
        peer.none("207");
    }
}
