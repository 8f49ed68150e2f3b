/*
 * Covers the way into a game: the main screen's play button, the cached game list and its redraws,
 * joining a game, creating one with a mode and a stake, and the lobby's player list and exit.
 * Server lines are fed in through the base class. The tests then build each requested screen
 * themselves and check the packets it sends.
 */
package lu.mibenex.lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The game list, a new game and the lobby. */
public class LobbyTest extends AppTest {

    static String game(String id, String creator, String players, String stake) {
        // A game's fields are joined with M1, and several games are joined with M2 into one list
        // line.
        return id + M1 + creator + M1 + players + M1 + stake;
    }

    static String row(ListView list, int position, int id) {
        // Asks the adapter for a fresh row, with null as convertView, so the values read come from
        // that position's data alone.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    static TextView stake(CreatePrepareGameActivity screen, String amount) {
        // Finds a stake by its shown text. It returns null when no stake has that text, so a
        // following performClick would throw.
        LinearLayout stakes = (LinearLayout) screen.findViewById(R.id.linearLayoutListStavkaForCreatePrepareGame);
        for (int i = 0; i < stakes.getChildCount(); i++) {
            if (((TextView) stakes.getChildAt(i)).getText().toString().equals(amount)) {
                return (TextView) stakes.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void playOpensTheGameListWhichRedrawsOnEachList() throws Exception {
        MainActivity main = MainScreenTest.startMain(peer, "Ann").get();
        click(main, R.id.imageView_play_game_main_activity);
        assertEquals(".ListGameActivity", nextScreen());

        // The list arrives before the screen exists. It shows anyway because onResume redraws from
        // the cache.
        serverSends("101", game("7", "Ann", "2", "500") + M2 + game("8", "Bob", "1", "1000"));
        ListGameActivity screen = open(ListGameActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.listGameListView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Bob", row(list, 1, R.id.nameWhoCreateGameTextView));
        assertEquals("1", row(list, 1, R.id.sizeListPlayersTextView));
        assertEquals("1000", row(list, 1, R.id.stavkaTextView));

        // The screen is in front, so this list reaches it through the broadcast and replaces the
        // two rows with one.
        serverSends("101", game("9", "Cid", "3", "250"));
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Cid", row(list, 0, R.id.nameWhoCreateGameTextView));
    }

    @Test
    public void playWithoutANetworkShowsTheSnackbar() throws Exception {
        MainActivity main = MainScreenTest.startMain(peer, "Ann").get();
        // With no active network the play button shows the snackbar and requests no screen.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(main, R.id.imageView_play_game_main_activity);
        assertEquals("No internet connection", snackbar(main));
        assertNull(nextScreen());
    }

    @Test
    public void tappingAGameJoinsItAndTheLobbyFollows() throws Exception {
        serverSends("101", game("7", "Ann", "2", "500") + M2 + game("8", "Bob", "1", "1000"));
        ListGameActivity screen = open(ListGameActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.listGameListView);
        ListAdapter adapter = list.getAdapter();
        // The view from getView carries the Game in its tag, which the click listener reads. Field
        // 2 of the join packet is that game's id, "8".
        list.performItemClick(adapter.getView(1, null, list), 1, 1);
        assertEquals("8", peer.next("101")[2]);

        // The server's 118 opens the lobby.
        serverSends("118");
        assertEquals(".PrepareGameActivity", nextScreen());
    }

    @Test
    public void createPicksModeAndStake() throws Exception {
        ListGameActivity list = open(ListGameActivity.class);
        click(list, R.id.buttonCreateGameListGameActivity);
        assertEquals(".CreatePrepareGameActivity", nextScreen());

        serverSends("122", "1000" + M1 + "0" + M1 + "0" + M1 + "0");
        CreatePrepareGameActivity screen = open(CreatePrepareGameActivity.class);
        assertEquals("1000", text(screen, R.id.textViewMoneyCreatePrepareGame));
        // Fast mode sends "1" as field 3 and slow mode sends "0". Field 2 is the stake, and
        // picking a stake closes the screen.
        click(screen, R.id.textViewFastModeCreatePrepareGame);
        stake(screen, "1000").performClick();
        String[] packet = peer.next("121");
        assertEquals("1000", packet[2]);
        assertEquals("1", packet[3]);
        assertTrue(screen.isFinishing());

        CreatePrepareGameActivity normal = open(CreatePrepareGameActivity.class);
        click(normal, R.id.textViewSlowModeCreatePrepareGame);
        stake(normal, "500").performClick();
        assertEquals("0", peer.next("121", "500")[3]);
    }

    @Test
    public void createShortOfMoneyOffersCoinsAndWithoutAConnectionCloses() throws Exception {
        // Money 2400 is below the 2500 stake, so the snackbar shows, the coin screen is requested
        // and this screen stays open.
        serverSends("122", "2400" + M1 + "0" + M1 + "0" + M1 + "0");
        CreatePrepareGameActivity screen = open(CreatePrepareGameActivity.class);
        stake(screen, "2500").performClick();
        assertEquals("Not enough money: buy coins", snackbar(screen));
        assertEquals(".InnAppActivity", nextScreen());
        assertFalse(screen.isFinishing());

        // Without a connection even an affordable stake closes the screen, and no 121 is sent.
        ChatActivity.setConnecting(false);
        stake(screen, "100").performClick();
        assertTrue(screen.isFinishing());
        peer.none("121");
    }

    @Test
    public void lobbyListsThePlayersAndBackLeavesIt() throws Exception {
        ActivityController<PrepareGameActivity> controller = Robolectric.buildActivity(PrepareGameActivity.class).setup();
        PrepareGameActivity lobby = controller.get();
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.bannerPrepareGameActivityRelativeLayout).getVisibility());
        // The lobby row shows the player id, "p2", not the nick.
        serverSends("119", "p1" + M1 + "Ann" + M2 + "p2" + M1 + "Bob");
        idle();
        ListView players = (ListView) lobby.findViewById(R.id.prepareGameListView);
        assertEquals(2, players.getAdapter().getCount());
        assertEquals("p2", row(players, 1, R.id.namePlayerOnListPrepareGameTextView));

        // Back sends 120, closes the lobby and empties the cached lobby players.
        lobby.onBackPressed();
        peer.next("120");
        assertTrue(lobby.isFinishing());
        assertTrue(GameCache.getPrepareGamePlayers().isEmpty());
        controller.pause();
    }
}
