package lu.mibenex.lotto;

import io.netty.channel.Channel;

public class MessageSender {

    public MessageSender() {
    }

    /**
     * Packet layout is sender name, separator, code, then optional separator-joined fields, then
     * CR LF. For player "Ann", sendNumber(7) gives "Ann" + sep + "101" + sep + "7\r\n". Fields are
     * not escaped, so text containing the separator or CR LF is split on the receiving side.
     */
    private void sendPacket(StringBuilder message) {
        Channel connection = ChatActivity.getChatClient().getConnection();
        String messageToSend = GameCache.getPlayerName() + Constants.fieldSeparator + message + "\r\n";
        // every packet except the 204 acknowledgement is kept in the cache
        if (!message.toString().equals(String.valueOf(204))) {
            GameCache.enqueueMessage(messageToSend);
        }
        try {
            // A send failure is only logged; the packet is already cached at this point.
            connection.writeAndFlush(messageToSend);
        } catch (Exception ex) {
            Logger.log("\n sendPackage  Exception : " + ex);
        }
        Logger.log("\n sendPackage : " + messageToSend);
    }

    public void sendPing() {
        sendPacket(new StringBuilder().append(123));
    }

    public void sendNumber(int a) {
        sendPacket(new StringBuilder().append(101).append(Constants.fieldSeparator).append(a));

    }

    public void sendNumberAndText(int a, String r) {
        sendPacket(new StringBuilder().append(105).append(Constants.fieldSeparator).append(a).append(Constants.fieldSeparator).append(r));
    }

    public void sendText(String m) {
        sendPacket(new StringBuilder().append(125).append(Constants.fieldSeparator).append(m));
    }

    public void sendTextAndNumber(String m, int a) {
        sendPacket(new StringBuilder().append(116).append(Constants.fieldSeparator).append(m).append(Constants.fieldSeparator).append(a));
    }

    public void sendTwoTexts(String m, String s) {
        sendPacket(new StringBuilder().append(210).append(Constants.fieldSeparator).append(m).append(Constants.fieldSeparator).append(s));
    }

    public void sendAck() {
        sendPacket(new StringBuilder().append(204));
    }

    public void sendStatusCode(int a) {
        sendPacket(new StringBuilder().append(212).append(Constants.fieldSeparator).append(a));
    }

    public void sendCodeAndText(int a, String m) {
        sendPacket(new StringBuilder().append(254).append(Constants.fieldSeparator).append(a).append(Constants.fieldSeparator).append(m));
    }

    public void sendMessage(String m) {
        sendPacket(new StringBuilder().append(201).append(Constants.fieldSeparator).append(m));
    }

    public void sendMessageAndNumber(String m, int a) {
        sendPacket(new StringBuilder().append(121).append(Constants.fieldSeparator).append(m).append(Constants.fieldSeparator).append(a));

    }

    public void sendLeave() {
        sendPacket(new StringBuilder().append(207));

    }

    public void sendPlayerUpdate(String p, int s) {
        sendPacket(new StringBuilder().append(251).append(Constants.fieldSeparator).append(p).append(Constants.fieldSeparator).append(s));
    }

    public void sendReady() {
        sendPacket(new StringBuilder().append(208));

    }

    public void sendPlayerScore(String n, int s) {
        sendPacket(new StringBuilder().append(250).append(Constants.fieldSeparator).append(n).append(Constants.fieldSeparator).append(s));
    }


    public void sendDisconnect() {
        sendPacket(new StringBuilder().append(120));
    }

    public void sendDeviceInfo() {
        sendPacket(new StringBuilder().append(206).append(Constants.fieldSeparator).append(ChatActivity.getDeviceInfo()));
    }

    public void sendClientInfo() {
        // The field order is key, protocol version, account e-mail or Android ID, then nick.
        sendPacket(new StringBuilder().append(205).append(Constants.fieldSeparator).append(Constants.getSecretKey()).append(Constants.fieldSeparator).append(ChatActivity.getProtocolVersion()).append(Constants.fieldSeparator).append(ChatActivity.getAccountEmail()).append(Constants.fieldSeparator).append(GameCache.getPlayerNick()));
    }
}
