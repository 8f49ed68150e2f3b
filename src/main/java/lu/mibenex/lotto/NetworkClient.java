/*
 * Owns the client's Netty connection. start builds a new event loop group and a bootstrap using
 * ChannelInitializer, connects to the configured host, and keeps the resulting channel for
 * getConnection. A repeated start first asks the previous group to shut down. The connect blocks
 * the caller until it completes.
 */
package lu.mibenex.lotto;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

public class NetworkClient {
    private EventLoopGroup channel;
    private Channel connection;
    private int port;
    private Bootstrap bootstrap;

    private EventLoopGroup getChannel() {
        return channel;
    }

    private Channel connect() throws InterruptedException {

        // sync() makes the calling thread wait until the connect finishes, and rethrows the
        // failure cause if it fails.
        connection = bootstrap.connect(System.getProperty("lotto.host", "game-server.example"), port).sync().channel();

        try {
            // A fixed half-second pause follows the connect. An interrupt during the pause is
            // printed, and the channel is still returned.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return connection;
    }

    public Channel getConnection() {
        return connection;
    }

    /**
     * Any earlier channel is passed to disconnect before being replaced. The host comes from the
     * system property lotto.host; only the port varies between calls.
     */
    public void start(int port) {

        this.port = port;

        if (getChannel() == null) {
            channel = new NioEventLoopGroup();
        } else {
            disconnect();
            channel = new NioEventLoopGroup();
        }

        bootstrap = new Bootstrap()
                .group(getChannel())
                .channel(NioSocketChannel.class)
                .handler(new ChannelInitializer());

        try {
            connection = connect();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * start must have run first, since the group is created there.
     */
    protected void disconnect() {
        getChannel().shutdownGracefully();
    }
}
