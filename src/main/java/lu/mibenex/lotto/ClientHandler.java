package lu.mibenex.lotto;

public class ClientHandler extends a.b.c.p<String> {

    /**
     * An incoming "255" removes the oldest queued message, and "333" is answered with the line
     * terminator.
     */
    @Override
    public void a(final a.b.c.j context, final String message) {

        // 255 acknowledges delivery of the oldest queued message
        if (message.equals(String.valueOf(255))) {

            Logger.log("RESPONSE_PACKAGE_DELIVERED ");
            GameCache.removeMessage();

        } else if (message.equals(String.valueOf(333))) {
            context.a(Constants.lineTerminator);
        } else {
            // Any other message is first answered with the player name, separator and 255, then
            // analyzed on a new thread so this method returns without waiting.
            context.a().a(new StringBuilder().append(GameCache.getPlayerName()).append(Constants.fieldSeparator).append(255).append("\r\n"));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new MessageAnalyzer(message);
                }
            }).start();
        }
    }

    @Override
    public void a(a.b.c.j context, Throwable cause) {
        super.a(context, cause);
        context.h();
        Logger.log("ClientHandler -> exceptionCaught() channel : " + context.a().e() + " C A U S E = " + cause);
    }

    @Override
    public void c(a.b.c.j context) {
        super.c(context);

        Logger.log("Client    Handler -> channelRegistered   1  ");

    }

    @Override
    public void g(a.b.c.j context) {
        super.g(context);

        Logger.log("Client    Handler -> channelUnregistered ");

        // Reconnects only when both flags are set; message 203 sets both, while 204 sets only
        // connecting.
        if (ChatActivity.isConnecting() && ChatActivity.isReconnecting()) {
            Logger.log("Client    Handler -> channelUnregistered ->  START RECONNECT");
            ChatActivity.startReconnect();
        }
    }

    @Override
    public void h(a.b.c.j context) {
        super.h(context);
        Logger.log("ClientHandler -> channelActive()  channel    2   " + context.a().e());
        Logger.log("channelActive -> Channel is register ? - " + context.a().g());
    }

    @Override
    public void i(a.b.c.j context) {
        super.i(context);
        Logger.log("ClientHandler -> channelInactive()  channel   " + context.a().e());
        Logger.log("channelInactive -> Channel is register ? - " + context.a().g());
    }
}
