package lu.mibenex.lotto;

import a.b.c.aa;
import a.b.c.q;

public class ChannelInitializer extends q<a.b.c.b.c> {

    @Override
    protected void a(a.b.c.b.c channel) {
        // Entries are added in this order, ClientHandler last, after framer, decoder and encoder.
        aa pipeline = channel.b();
        pipeline.a("framer", new a.b.d.a.d(3000, a.b.d.a.e.a()));
        pipeline.a("decoder", new a.b.d.a.a.a_2(a.b.e.d.d));
        pipeline.a("encoder", new a.b.d.a.a.b_2(a.b.e.d.d));
        pipeline.a("handler", new ClientHandler());
    }
}
