/*
 * Calls GameCache's parsers and MessageAnalyzer directly. It checks that entries with too few
 * fields are skipped, that input too short for a record keeps the earlier values, and that lines
 * without a usable payload change nothing.
 */
package lu.mibenex.lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The parsers of GameCache and the guards of MessageAnalyzer. */
public class RulesTest extends AppTest {

    @Test
    public void parsersSkipShortEntriesAndKeepOldValuesOnShortInput() {
        // Bob's entry has three fields to Ann's four, so only game 7 is kept.
        GameCache.parseGameList("7" + M1 + "Ann" + M1 + "2" + M1 + "500" + M2 + "8" + M1 + "Bob" + M1 + "1");
        assertEquals(1, GameCache.getGameList().size());
        assertEquals("7", GameCache.getGameList().get(0).getId());
        // An empty string clears the list rather than keeping the old one.
        GameCache.parseGameList("");
        assertTrue(GameCache.getGameList().isEmpty());

        GameCache.parsePrepareGamePlayers("p1" + M1 + "Ann" + M2 + "p2");
        assertEquals(1, GameCache.getPrepareGamePlayers().size());
        assertEquals("Ann", GameCache.getPrepareGamePlayers().get(0).getNick());

        GameCache.parseStats("100" + M1 + "2" + M1 + "1" + M1 + "9");
        // Three fields are too few, so money and star count stay 100 and 9; the one-field bank
        // string below likewise changes nothing.
        GameCache.parseStats("5" + M1 + "5" + M1 + "5");
        assertEquals("100", GameCache.getMoney());
        assertEquals("9", GameCache.getStarCount());
        GameCache.parseBank("300" + M1 + "100");
        GameCache.parseBank("1");
        assertEquals("300", GameCache.getBankMoney());
        assertEquals("100", GameCache.getStake());
    }

    @Test
    public void linesWithoutPayloadChangeNothing() {
        GameCache.parseStats("100" + M1 + "2" + M1 + "1" + M1 + "9");
        // A bare 122, a 122 with an empty payload and the unknown code 999 must all leave money at
        // 100.
        serverSends("122");
        new MessageAnalyzer("122" + SEP);
        serverSends("999", "x");
        assertEquals("100", GameCache.getMoney());
    }

    @Test
    public void playerIdFromTheServerIsSaved() throws Exception {
        MainScreenTest.startMain(peer, "Ann");
        serverSends("200", "p42");
        idle();
        assertEquals("p42", GameCache.getPlayerName());
        assertEquals("p42", MainScreenTest.prefs().getString("playerID", null));
    }

    @Test
    public void gameStartClearsTheLobby() {
        GameCache.parsePrepareGamePlayers("p1" + M1 + "Ann");
        serverSends("104", "0" + M1 + "5" + M2 + "0");
        serverSends("102");
        // The 104 payload is stored exactly as it came; 102 then empties the lobby and opens the
        // game screen.
        assertEquals("0" + M1 + "5" + M2 + "0", GameCache.cardGame);
        assertTrue(GameCache.getPrepareGamePlayers().isEmpty());
        assertEquals(".GameActivity", nextScreen());
    }
}
