/*
 * Turns one server line into changes to client state and notifications. The line is split on
 * Constants.fieldSeparator, and the first field selects a numeric code. Most codes use only the
 * second field, storing it in GameCache, changing ChatActivity flags, opening a screen or
 * broadcasting an Intent whose action is Constants.getSecretKey() followed by the code. A code
 * whose payload is missing does nothing, and codes not listed are ignored. It runs on the thread
 * that ClientHandler starts for each line.
 */
package lu.mibenex.lotto;

import android.content.Intent;

public class MessageAnalyzer {
    /**
     * All the work happens in the constructor. ClientHandler creates an instance only to run it
     * and keeps no reference.
     */
    public MessageAnalyzer(String message) {
        handleMessage(message);
    }


    private void handleMessage(String message) {
        String[] inListGames = message.split(Constants.fieldSeparator);

        Logger.log(" AnalyzerInputStream  incomeMessage = " + message);
        // A non-numeric first field makes Integer.valueOf throw NumberFormatException, which
        // leaves this method with the line unhandled. The acknowledgement has already been sent by
        // then.
        switch (Integer.valueOf(inListGames[0])) {

            // Sets the connecting and reconnecting flags that ClientHandler.channelUnregistered
            // checks, so a dropped channel from now on triggers a reconnect. Device info is
            // reported afterwards.
            case 203:
                Logger.log("CONNECT ");
                ChatActivity.setConnecting(true);
                ChatActivity.setChatActive(false);
                ChatActivity.setReconnecting(true);
                new MessageSender().sendDeviceInfo();
                break;

            case 106:
                if (inListGames.length > 1) {
                    // The payload is forwarded only while the game screen is available; otherwise a
                    // leave message is sent instead.
                    if (ChatActivity.gameActivityAvailable) {
                        // The extra's key is the code as a string, here 106, and its value is the
                        // payload. The other forwarding cases below follow the same pattern.
                        Lotto.getInstance().sendBroadcast(new Intent(Constants.getSecretKey() + "106").putExtra(String.valueOf(106), inListGames[1]));
                    } else {
                        new MessageSender().sendLeave();
                        Logger.log(" AnalyzerInputStream -> CURRENT_BOCHONOK_FROM_MESHOK  if (StartChatClient.isGameActivityAvailable) : " + ChatActivity.gameActivityAvailable);
                    }
                }
                break;

            case 211:
                Logger.log("analyzerMessage - RESPONSE_INN_APP_VERIFY_PURCHASE");
                GameCache.setGameStarted(true);
                break;

            case 209:
                Logger.log("REQUEST_UPDATE ");
                ChatActivity.openScreen(UpdateVersionActivity.class);
                break;

            case 204:
                Logger.log("RECONNECT ");
                // Sets only connecting. A later unregister reconnects only if an earlier 203 has
                // already set reconnecting.
                ChatActivity.setConnecting(true);
                break;
            case 118:
                Logger.log("PREPARE_GAME_SHOW ");
                ChatActivity.openScreen(PrepareGameActivity.class);
                break;

            case 102:
                Logger.log("START_GAME ");
                ChatActivity.openScreen(GameActivity.class);
                // The prepare-game list is emptied once the game screen is requested. The in-game
                // list is filled separately, by code 113.
                GameCache.clearPrepareGamePlayers();
                break;

            case 200:
                if (inListGames.length > 1) {
                    Logger.log("REGISTRATION_PLAYER_ID = " + inListGames[1]);
                    // The name is stored before the 500 broadcast, so receivers that call
                    // GameCache.getPlayerName see the new value.
                    GameCache.setPlayerName(inListGames[1]);
                    Lotto.getInstance().sendBroadcast(new Intent(Constants.getSecretKey() + "500"));
                }
                break;

            case 104:
                if (inListGames.length > 1) {
                    GameCache.cardGame = inListGames[1];
                    Logger.log("CARD_GAME = " + inListGames[1]);
                }
                break;

            case 103:
                if (inListGames.length > 1) {
                    // Code 104 stores the card without any notice. This case stores it and also
                    // broadcasts it.
                    GameCache.cardGame = inListGames[1];
                    Lotto.getInstance().sendBroadcast(new Intent(Constants.getSecretKey() + "103").putExtra(String.valueOf(103), inListGames[1]));
                    Logger.log("CARD_GAME_RECONNECT = " + inListGames[1]);
                }
                break;

            case 101:
                if (inListGames.length > 1) {
                    Logger.log("LIST_GAME_START ");
                    // The list is parsed before the broadcast, so receivers can read the new list
                    // from GameCache.getGameList.
                    GameCache.parseGameList(inListGames[1]);
                    Lotto.getInstance().sendBroadcast(new Intent(Constants.getSecretKey() + "101"));
                }
                break;

            case 119:
                if (inListGames.length > 1) {
                    // As with 101, the cache is updated first and the broadcast carries no extra.
                    // Codes 122, 113 and 124 below do the same.
                    GameCache.parsePrepareGamePlayers(inListGames[1]);
                    Lotto.getInstance().sendBroadcast(new Intent(Constants.getSecretKey() + "119"));
                    Logger.log("LIST_PLAYERS_PREPARE_GAME ");
                }
                break;

            case 122:
                if (inListGames.length > 1) {
                    Logger.log("COUNTS_OF_PLAYER : " + inListGames[1]);
                    GameCache.parseStats(inListGames[1]);
                    Lotto.getInstance().sendBroadcast(new Intent(Constants.getSecretKey() + "122"));
                }
                break;

            case 113:
                if (inListGames.length > 1) {
                    GameCache.parseGamePlayers(inListGames[1]);
                    Lotto.getInstance().sendBroadcast(new Intent(Constants.getSecretKey() + "113"));
                    Logger.log("LIST_PLAYERS_GAME = " + inListGames[1]);
                }
                break;

            case 124:
                if (inListGames.length > 1) {
                    Logger.log("BANK_MONEY = " + inListGames[1]);
                    GameCache.parseBank(inListGames[1]);
                    Lotto.getInstance().sendBroadcast(new Intent(Constants.getSecretKey() + "124"));
                }
                break;

            case 254:

                Logger.log(" REQUEST_RATING  ");
                // The broadcast uses the suffix 9879, not the code, and then the rating screen is
                // opened.
                Lotto.getInstance().sendBroadcast(new Intent(Constants.getSecretKey() + "9879"));
                ChatActivity.openScreen(RatingActivity.class);

                break;

            case 252:
                if (inListGames.length > 1) {
                    Logger.log("analyzerMessage - ADS_ID");
                    AdManager.setAdId(inListGames[1]);
                }
                break;

            case 253:
                if (inListGames.length > 1) {
                    Logger.log("analyzerMessage - ADS_IS_CAN_BE_SHOW");
                    // Only 0 enables ads. Any other number disables them, and a non-numeric
                    // payload throws NumberFormatException. Example: a payload of 1 sets
                    // adsEnabled to false, so later ad loads and shows are skipped.
                    int state = Integer.valueOf(inListGames[1]);
                    if (state == 0) {
                        AdManager.setAdsEnabled(true);
                    } else {
                        AdManager.setAdsEnabled(false);
                    }
                }
                break;

            case 105:
                if (inListGames.length > 1) {
                    Lotto.getInstance().sendBroadcast(new Intent(Constants.getSecretKey() + "105").putExtra(String.valueOf(105), inListGames[1]));
                }
                break;

            case 108:
                if (inListGames.length > 1) {
                    Lotto.getInstance().sendBroadcast(new Intent(Constants.getSecretKey() + "108").putExtra(String.valueOf(108), inListGames[1]));
                }
                break;

            case 107:
                if (inListGames.length > 1) {
                    Lotto.getInstance().sendBroadcast(new Intent(Constants.getSecretKey() + "107").putExtra(String.valueOf(107), inListGames[1]));
                }
                break;

            case 109:
                if (inListGames.length > 1) {
                    Lotto.getInstance().sendBroadcast(new Intent(Constants.getSecretKey() + "109").putExtra(String.valueOf(109), inListGames[1]));
                }
                break;

            case 112:
                if (inListGames.length > 1) {
                    Lotto.getInstance().sendBroadcast(new Intent(Constants.getSecretKey() + "112").putExtra(String.valueOf(112), inListGames[1]));
                }
                break;

            case 400:
                if (inListGames.length > 1) {
                    // Code 400 stores the history without notifying anyone, while 126 broadcasts
                    // its payload without storing it.
                    GameCache.setLimitedHistory(inListGames[1]);
                }
                break;

            case 126:
                if (inListGames.length > 1) {
                    Lotto.getInstance().sendBroadcast(new Intent(Constants.getSecretKey() + "126").putExtra(String.valueOf(126), inListGames[1]));
                    Logger.log("LIMITED_HISTORY_RECONNECT = " + inListGames[1]);
                }
                break;

            case 114:
                if (inListGames.length > 1) {
                    Lotto.getInstance().sendBroadcast(new Intent(Constants.getSecretKey() + "114").putExtra(String.valueOf(114), inListGames[1]));
                }
                break;

        }
    }

}
