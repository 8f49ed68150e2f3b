package lu.mibenex.lotto;

import a.b.c.ap;

public class NetworkClient {
    private ap channel;
    private a.b.c.b_2 connection;
    private int port;
    private a.b.a.b_2 bootstrap;

    private ap getChannel() {
        return channel;
    }

    /**
     * Waits 500 ms after the chained calls return; an interrupt during that wait is printed, not
     * rethrown.
     */
    private a.b.c.b_2 connect() throws InterruptedException {

        connection = bootstrap.a("game-server.example", port).e().d();

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return connection;
    }

    public a.b.c.b_2 getConnection() {
        return connection;
    }

    /**
     * Any earlier channel is passed to disconnect before being replaced. The host is fixed; only
     * the port varies between calls.
     */
    public void start(int port) {

        this.port = port;

        if (getChannel() == null) {
            channel = new a.b.c.a.d();
        } else {
            disconnect();
            channel = new a.b.c.a.d();
        }

        bootstrap = new a.b.a.b_2()
                .a(getChannel())
                .a(a.b.c.b.a.a_2.class)
                .a(new ChannelInitializer());

        try {
            connection = connect();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    protected void disconnect() {
        getChannel().i();
    }
}
