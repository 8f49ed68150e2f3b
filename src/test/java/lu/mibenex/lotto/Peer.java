/*
 * Runs one loopback server on port 2726 for all tests. It is kept in a static field because the
 * port cannot be bound again while the first socket is open, and start() only resets the ack flag
 * and drops lines left from earlier tests. An accept thread makes each new connection the target
 * of send and drop and gives it a reader thread. Readers answer at once and put every line in one
 * queue, which next and none consume in arrival order.
 */
package lu.mibenex.lotto;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The server end that the tests run on 127.0.0.1:2726. It keeps each line a client sends,
 * acknowledges packets with 255 while ack is on, answers 205 with 203 and 204
 * with 204, and sends lines to the newest client.
 */
final class Peer {
    static final String SEP = Constants.fieldSeparator;
    private static Peer running;

    private final ServerSocket server;
    private final LinkedBlockingQueue<String> packets = new LinkedBlockingQueue<String>();
    /**
     * These are volatile because the accept thread writes them while test threads read them;
     * reader threads read ack in the same way.
     */
    private volatile Socket socket;
    private volatile PrintWriter client;
    volatile boolean ack = true;

    static synchronized Peer start() throws IOException {
        System.setProperty("lotto.host", "127.0.0.1");
        if (running == null) {
            running = new Peer();
        }
        running.ack = true;
        running.packets.clear();
        return running;
    }

    private Peer() throws IOException {
        server = new ServerSocket(2726, 50, InetAddress.getByName("127.0.0.1"));
        daemon(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        final Socket accepted = server.accept();
                        final PrintWriter out = new PrintWriter(new OutputStreamWriter(accepted.getOutputStream(), StandardCharsets.UTF_8), true);
                        // Each accept replaces the target, so after a reconnect send and drop
                        // reach only the new connection, while the old reader runs until its
                        // stream ends.
                        socket = accepted;
                        client = out;
                        daemon(new Runnable() {
                            public void run() {
                                read(accepted, out);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    private void read(Socket accepted, PrintWriter out) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(accepted.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                String code = code(line);
                // Lines that are themselves answers (204, 255, 333) are not acknowledged, so the
                // peer never answers an answer.
                if (ack && !code.equals("204") && !code.equals("255") && !code.equals("333")) {
                    write(out, "255");
                }
                if (code.equals("205")) {
                    write(out, "203");
                } else if (code.equals("204")) {
                    write(out, "204");
                }
                // The line is queued only after the replies are written, so when next returns it,
                // its 255 and any 203 or 204 have already been sent.
                packets.add(line);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static synchronized void write(PrintWriter out, String line) {
        // Using print with an explicit CRLF keeps the line ending the same on every platform.
        // print does not trigger the writer's auto-flush, hence the flush, and the static lock
        // keeps reader and test threads from interleaving lines.
        out.print(line + "\r\n");
        out.flush();
    }

    /** Sends a line to the newest client: the code, then the fields, joined by the separator. */
    void send(String... fields) {
        write(client, String.join(SEP, fields));
    }

    /** Closes the newest connection from this end, as a dropped network would. */
    void drop() throws IOException {
        socket.close();
    }

    /** The code of a client line: the field after the player name, or the bare line. */
    private static String code(String line) {
        String[] fields = line.split(SEP, -1);
        // Traced: p7, 116, hi gives 116, and a bare 333 gives 333. The -1 limit keeps trailing
        // empty fields, so p7 followed by a separator gives the empty code rather than p7.
        return fields.length > 1 ? fields[1] : fields[0];
    }

    /**
     * The next line with this code and these first fields, as player name, code and fields; other
     * lines before it are passed over.
     */
    String[] next(String code, String... fields) throws InterruptedException {
        String wanted = code + (fields.length == 0 ? "" : SEP + String.join(SEP, fields));
        // One 8-second deadline covers all lines read, not each poll; each poll is given only the
        // time left.
        long end = System.currentTimeMillis() + 8000;
        String line;
        while ((line = packets.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            String packet = line.contains(SEP) ? line.substring(line.indexOf(SEP) + SEP.length()) : line;
            // Appending the separator to both sides makes fields match whole: wanted 125, a
            // matches 125, a, b but not 125, ab.
            if (code(line).equals(code) && (packet + SEP).startsWith(wanted + SEP)) {
                // The whole line is split, so index 0 is the player name, 1 the code and 2 the
                // first field.
                return line.split(SEP, -1);
            }
        }
        fail("no packet " + wanted);
        return null;
    }

    /** Fails when a line with this code comes within half a second. */
    void none(String code) throws InterruptedException {
        long end = System.currentTimeMillis() + 500;
        String line;
        while ((line = packets.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            // Every line read in the half second is consumed, whatever its code, so later next
            // calls cannot see it.
            assertNull("unexpected packet " + line, code(line).equals(code) ? line : null);
        }
    }
}
