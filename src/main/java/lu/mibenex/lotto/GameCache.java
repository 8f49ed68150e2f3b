/*
 * Keeps the client's session state in static fields: player identity, settings, stats, bank, the
 * game and player lists, and the queue of sent messages waiting for acknowledgement.
 * MessageAnalyzer fills most of it from server payloads, splitting entries on Constants.markerTwo
 * and fields on Constants.markerOne, and screens read it through getters. The list parsers replace
 * their list with a new one instead of clearing it, and the list getters return copies. Of all
 * this state, only the message queue is guarded by the class lock.
 */
package lu.mibenex.lotto;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public abstract class GameCache {


    private static String playerName = "GUEST";
    private static String playerNick = "GUEST";
    private static boolean vibrationOn = true;
    private static boolean soundOn = true;
    private static String money = "0";
    private static String gameCount = "0";
    private static String winCount = "0";
    private static String starCount = "0";
    public static String lastFeedback = "";
    public static String cardGame = "";
    public static String cardGameRef = "";

    /**
     * Captures GUEST once, at class load. Later calls to setPlayerName do not change it.
     */
    private static String defaultPlayerName = playerName;

    private static boolean gameStarted = false;
    private static String bankMoney = "0";
    private static String stake = "0";
    private static String limitedHistory = "";
    private static int port = 2726;
    private static int noValue = -1;


    private static ArrayList<Game> gameList = new ArrayList<Game>();
    private static ArrayList<PlayerInfo> prepareGamePlayers = new ArrayList<PlayerInfo>();
    private static ArrayList<PlayerInfo> gamePlayers = new ArrayList<PlayerInfo>();


    private static int gameMode = 0;

    // Sent messages kept until the server acknowledges them.
    private static final Queue<String> pendingMessages = new LinkedList<String>();

    public static void setPort(int port) {
        GameCache.port = port;
    }

    public static void setPlayerName(String name) {
        GameCache.playerName = name;
    }

    public static void setSoundOn(boolean soundOn) {
        GameCache.soundOn = soundOn;
    }

    public static boolean isSoundOn() {
        return soundOn;
    }

    public static void setGameMode(int gameMode) {
        GameCache.gameMode = gameMode;
    }

    public static void setPlayerNick(String playerNick) {
        GameCache.playerNick = playerNick;
    }

    public static void setVibrationOn(boolean state) {
        vibrationOn = state;
    }

    public static boolean isVibrationOn() {
        return vibrationOn;
    }

    public static String getPlayerName() {
        return playerName;
    }


    /**
     * String.split treats both markers as regular expressions and drops trailing empty strings.
     * Entries with fewer than four fields are skipped, and extra fields are ignored. An empty
     * payload splits into one entry with one empty field, so the list ends up empty. Example: one
     * entry with four fields and one with three give a list with one game.
     */
    public static void parseGameList(String inGames) {
        gameList = new ArrayList<Game>();
        Logger.log(" Cashe.gameArrayList - C L E A R ");
        String[] inListGames = inGames.split(Constants.markerTwo);
        for (String inListGame : inListGames) {
            String[] strings = inListGame.split(Constants.markerOne);
            if (strings.length >= 4) {
                gameList.add(new Game(strings[0], strings[1], strings[2], strings[3]));
            }
        }
    }


    public static void setGameStarted(boolean state) {
        gameStarted = state;
    }


    public static String getPlayerNick() {
        return playerNick;
    }


    /**
     * Same pattern with two fields per entry: field 0 and field 1 go to PlayerInfo in that order.
     */
    public static void parsePrepareGamePlayers(String inGames) {
        prepareGamePlayers = new ArrayList<PlayerInfo>();
        Logger.log(" Cashe.playersInPrepareGameArrayList  - C L E A R ");
        String[] inListGames = inGames.split(Constants.markerTwo);
        for (String inListGame : inListGames) {
            String[] strings = inListGame.split(Constants.markerOne);
            if (strings.length >= 2) {
                prepareGamePlayers.add(new PlayerInfo(strings[0], strings[1]));
                Logger.log(" Cashe.playersInPrepareGameArrayList  - add playersInGame: " + strings[1] + strings[0]);
            }
        }
    }

    public static String getMoney() {
        return money;
    }

    /**
     * Parses the same way as parsePrepareGamePlayers, filling the list that code 113 supplies.
     */
    public static void parseGamePlayers(String inGames) {
        gamePlayers = new ArrayList<PlayerInfo>();
        Logger.log(" Cashe.playersInGameArrayList  - C L E A R ");
        String[] inListGames = inGames.split(Constants.markerTwo);
        for (String inListGame : inListGames) {
            String[] strings = inListGame.split(Constants.markerOne);
            if (strings.length >= 2) {
                gamePlayers.add(new PlayerInfo(strings[0], strings[1]));
                Logger.log(" Cashe.playersInGameArrayList  - add playersInGame: " + strings[1] + strings[0]);
            }
        }
    }

    public static String getBankMoney() {
        return bankMoney;
    }

    /**
     * Fewer than four fields leaves all four stats unchanged; extra fields are ignored. starCount
     * is later parsed as an integer by StarActivity.
     */
    public static void parseStats(String inGame) {
        String[] strings = inGame.split(Constants.markerOne);
        if (strings.length >= 4) {
            money = strings[0];
            gameCount = strings[1];
            winCount = strings[2];
            starCount = strings[3];
        }
    }

    public static String getStake() {
        return stake;
    }

    /**
     * Needs at least two fields; otherwise bank money and stake keep their previous values.
     */
    public static void parseBank(String inGame) {
        String[] strings = inGame.split(Constants.markerOne);
        if (strings.length >= 2) {
            bankMoney = strings[0];
            stake = strings[1];
        }
    }

    public static String getGameCount() {
        return gameCount;
    }

    public static void setLimitedHistory(String limitedHistory) {
        GameCache.limitedHistory = limitedHistory;
    }


    /**
     * This method and the other two synchronized ones lock on GameCache.class. The lock serializes
     * access to the LinkedList, which is not synchronized itself, among callers on different
     * threads, including the Netty event loop in ClientHandler.
     */
    public static synchronized void enqueueMessage(String message) {
        pendingMessages.add(message);
    }


    public static String getWinCount() {
        return winCount;
    }


    public static String getStarCount() {
        return starCount;
    }

    /**
     * The copy is shallow: the list is new, but the Game objects are shared with the cache.
     */
    public static ArrayList<Game> getGameList() {
        return new ArrayList<Game>(gameList);
    }

    public static ArrayList<PlayerInfo> getPrepareGamePlayers() {
        return new ArrayList<PlayerInfo>(prepareGamePlayers);
    }

    public static ArrayList<PlayerInfo> getGamePlayers() {
        return new ArrayList<PlayerInfo>(gamePlayers);
    }

    public static int getPort() {
        return port;
    }

    public static int getGameMode() {
        return gameMode;
    }


    /**
     * Called when code 102 starts a game. It replaces the list, so copies taken earlier keep their
     * entries.
     */
    public static void clearPrepareGamePlayers() {
        prepareGamePlayers = new ArrayList<PlayerInfo>();
    }

    public static String getLimitedHistory() {
        return limitedHistory;
    }


    /**
     * Sends every pending message in queue order and removes none of them. Messages leave only
     * through removeMessage when acknowledgements arrive, so a second flush before that sends them
     * again. ChatActivity's client must already have a connection.
     */
    public static synchronized void flushMessages() {
        for (String message : pendingMessages) {
            ChatActivity.getChatClient().getConnection().writeAndFlush(message);
            Logger.log("\n +" + message);
        }
    }

    /**
     * Removes the head no matter which message the acknowledgement is for, so acknowledgements
     * must arrive in send order. On an empty queue, poll returns null and nothing changes.
     */
    public static synchronized void removeMessage() {
        pendingMessages.poll();
    }
}
