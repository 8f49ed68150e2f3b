/*
 * Encodes each client request as one text line and writes it to the Netty channel of the shared
 * chat client. Every public method builds a body of a numeric code plus fields joined by
 * Constants.fieldSeparator and passes it to sendPacket. sendPacket prefixes the player name,
 * appends CR LF, stores every packet except the acknowledgement in GameCache, and then writes.
 */
package lu.mibenex.lotto;

import io.netty.channel.Channel;

public class MessageSender {

    public MessageSender() {
    }

    /**
     * Packet layout is sender name, separator, code, then optional separator-joined fields, then
     * CR LF. For player "Ann", sendJoinGame(7) gives "Ann" + sep + "101" + sep + "7\r\n". Fields are
     * not escaped, so text containing the separator or CR LF is split on the receiving side.
     */
    private void sendPacket(StringBuilder message) {
        // When the client has no channel yet, writeAndFlush throws a NullPointerException that the
        // catch only logs. The packet has already been queued by then.
        Channel connection = ChatActivity.getChatClient().getConnection();
        String messageToSend = GameCache.getPlayerName() + Constants.fieldSeparator + message + "\r\n";
        // every packet except the 204 acknowledgement is kept in the cache
        if (!message.toString().equals(String.valueOf(204))) {
            GameCache.enqueueMessage(messageToSend);
        }
        try {
            // Netty's writeAndFlush is asynchronous and its returned future is ignored here.
            // Failures after the write is handed off are therefore not seen by this method.
            connection.writeAndFlush(messageToSend);
        } catch (Exception ex) {
            Logger.log("\n sendPackage  Exception : " + ex);
        }
        Logger.log("\n sendPackage : " + messageToSend);
    }

    public void sendNextGame() {
        sendPacket(new StringBuilder().append(123));
    }

    public void sendJoinGame(int gameId) {
        sendPacket(new StringBuilder().append(101).append(Constants.fieldSeparator).append(gameId));

    }

    public void sendCellTap(int cellId, String number) {
        sendPacket(new StringBuilder().append(105).append(Constants.fieldSeparator).append(cellId).append(Constants.fieldSeparator).append(number));
    }

    public void sendFeedback(String text) {
        sendPacket(new StringBuilder().append(125).append(Constants.fieldSeparator).append(text));
    }

    public void sendTextAndNumber(String m, int a) {
        sendPacket(new StringBuilder().append(116).append(Constants.fieldSeparator).append(m).append(Constants.fieldSeparator).append(a));
    }

    public void sendPurchase(String productId, String purchaseToken) {
        sendPacket(new StringBuilder().append(210).append(Constants.fieldSeparator).append(productId).append(Constants.fieldSeparator).append(purchaseToken));
    }

    /**
     * This is the one packet that sendPacket never queues. startReconnect sends it before
     * flushMessages.
     */
    public void sendAck() {
        sendPacket(new StringBuilder().append(204));
    }

    public void sendStars(int stars) {
        sendPacket(new StringBuilder().append(212).append(Constants.fieldSeparator).append(stars));
    }

    public void sendRating(int rating, String device) {
        sendPacket(new StringBuilder().append(254).append(Constants.fieldSeparator).append(rating).append(Constants.fieldSeparator).append(device));
    }

    public void sendNick(String nick) {
        sendPacket(new StringBuilder().append(201).append(Constants.fieldSeparator).append(nick));
    }

    public void sendCreateGame(String stake, int gameMode) {
        sendPacket(new StringBuilder().append(121).append(Constants.fieldSeparator).append(stake).append(Constants.fieldSeparator).append(gameMode));

    }

    public void sendLeave() {
        sendPacket(new StringBuilder().append(207));

    }

    public void sendAdOpened(String adUnitId, int placeId) {
        sendPacket(new StringBuilder().append(251).append(Constants.fieldSeparator).append(adUnitId).append(Constants.fieldSeparator).append(placeId));
    }

    public void sendExit() {
        sendPacket(new StringBuilder().append(208));

    }

    public void sendAdShown(String adUnitId, int placeId) {
        sendPacket(new StringBuilder().append(250).append(Constants.fieldSeparator).append(adUnitId).append(Constants.fieldSeparator).append(placeId));
    }


    public void sendLeaveLobby() {
        sendPacket(new StringBuilder().append(120));
    }

    /**
     * The device string already ends with '/', so the packet ends "/\r\n".
     */
    public void sendDeviceInfo() {
        sendPacket(new StringBuilder().append(206).append(Constants.fieldSeparator).append(ChatActivity.getDeviceInfo()));
    }

    /**
     * Sent straight after each successful connect in startConnectThread. The fields after 205 are
     * the key, the protocol version (51), the account e-mail or Android ID, and the nick.
     */
    public void sendClientInfo() {
        sendPacket(new StringBuilder().append(205).append(Constants.fieldSeparator).append(Constants.getSecretKey()).append(Constants.fieldSeparator).append(ChatActivity.getProtocolVersion()).append(Constants.fieldSeparator).append(ChatActivity.getAccountEmail()).append(Constants.fieldSeparator).append(GameCache.getPlayerNick()));
    }
}
