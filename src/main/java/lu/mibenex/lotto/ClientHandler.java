/*
 * Receives each decoded line from the server and treats it either as a control reply or as a
 * message to acknowledge and analyze. Code 255 drops the oldest entry from GameCache's pending
 * queue, and code 333 is answered with Constants.lineTerminator. Any other line is answered with
 * the player name and 255, then parsed by MessageAnalyzer on a thread of its own. The lifecycle
 * callbacks log, and unregistering starts a reconnect when ChatActivity's connecting and
 * reconnecting flags are both set.
 */
package lu.mibenex.lotto;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class ClientHandler extends SimpleChannelInboundHandler<String> {

    @Override
    public void channelRead0(final ChannelHandlerContext context, final String message) {

        // 255 acknowledges delivery of the oldest queued message
        if (message.equals(String.valueOf(255))) {

            Logger.log("RESPONSE_PACKAGE_DELIVERED ");
            GameCache.removeMessage();

        } else if (message.equals(String.valueOf(333))) {
            context.writeAndFlush(Constants.lineTerminator);
        } else {
            // The acknowledgement goes out before analysis starts, so it is sent even if
            // MessageAnalyzer later throws on this line. StringEncoder accepts the StringBuilder
            // because it is a CharSequence.
            context.channel().writeAndFlush(new StringBuilder().append(GameCache.getPlayerName()).append(Constants.fieldSeparator).append(255).append("\r\n"));
            // Analysis runs off the event-loop thread, so the channel can read the next line at
            // once. Each line gets its own thread, so the order in which lines are handled is not
            // guaranteed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new MessageAnalyzer(message);
                }
            }).start();
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext context, Throwable cause) throws Exception {
        super.exceptionCaught(context, cause);
        // Closing after an error leads on to channelUnregistered, which can start a reconnect.
        context.close();
        Logger.log("ClientHandler -> exceptionCaught() channel : " + context.channel().remoteAddress() + " C A U S E = " + cause);
    }

    @Override
    public void channelRegistered(ChannelHandlerContext context) throws Exception {
        super.channelRegistered(context);

        Logger.log("Client    Handler -> channelRegistered   1  ");

    }

    @Override
    public void channelUnregistered(ChannelHandlerContext context) throws Exception {
        super.channelUnregistered(context);

        Logger.log("Client    Handler -> channelUnregistered ");

        // Code 203 in MessageAnalyzer sets both flags. Code 204 sets only connecting, and that
        // alone does not trigger a reconnect.
        if (ChatActivity.isConnecting() && ChatActivity.isReconnecting()) {
            Logger.log("Client    Handler -> channelUnregistered ->  START RECONNECT");
            ChatActivity.startReconnect();
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext context) throws Exception {
        super.channelActive(context);
        Logger.log("ClientHandler -> channelActive()  channel    2   " + context.channel().remoteAddress());
        Logger.log("channelActive -> Channel is register ? - " + context.channel().isRegistered());
    }

    @Override
    public void channelInactive(ChannelHandlerContext context) throws Exception {
        super.channelInactive(context);
        Logger.log("ClientHandler -> channelInactive()  channel   " + context.channel().remoteAddress());
        Logger.log("channelInactive -> Channel is register ? - " + context.channel().isRegistered());
    }
}
