/*
 * Checks the line protocol against the loopback Peer. Server lines are answered, and packets go
 * out as player name, code and fields. A packet stays queued until it is acknowledged, so a
 * reconnect or a flush sends it again. Tests that turn acknowledgements off empty the queue first
 * and last, so packets queued by other tests are not resent into their checks.
 */
package lu.mibenex.lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The line protocol: acknowledgements, keep-alive, reconnect and resend. */
public class NetworkTest extends AppTest {

    /** Waits for the acknowledgements of earlier packets, then takes every packet off the queue. */
    static void emptyQueue() throws InterruptedException {
        Thread.sleep(300);
        for (int i = 0; i < 200; i++) {
            GameCache.removeMessage();
        }
    }

    @Test
    public void everyServerLineIsAcknowledgedAnd333IsAnswered() throws Exception {
        GameCache.setPlayerName("p7");
        peer.send("400", "text");
        String[] ack = peer.next("255");
        assertEquals("p7", ack[0]);
        // The acknowledgement carries only the player name and 255, hence two fields; the 333
        // answer below has no name at all, hence one field.
        assertEquals(2, ack.length);
        peer.send("333");
        assertEquals(1, peer.next("333").length);
    }

    @Test
    public void packetsCarryTheNameCodeAndFields() throws Exception {
        GameCache.setPlayerName("p7");
        new MessageSender().sendTextAndNumber("hi", 3);
        // Traced: p7, 116, hi, 3, with the number sent as decimal text and nothing after it.
        String[] packet = peer.next("116");
        assertEquals("p7", packet[0]);
        assertEquals("hi", packet[2]);
        assertEquals("3", packet[3]);
        assertEquals(4, packet.length);
    }

    @Test
    public void reconnectSendsItsAckThenEveryPacketNotAcknowledged() throws Exception {
        peer.ack = false;
        peer.send("203");
        peer.next("206");
        assertTrue(ChatActivity.isReconnecting());
        emptyQueue();
        new MessageSender().sendFeedback("first");
        new MessageSender().sendFeedback("second");
        peer.next("125", "second");
        // One 255 takes the oldest queued packet, first, off the queue, so only second is resent
        // after the drop.
        peer.send("255");

        peer.ack = true;
        peer.drop();
        // The client's 204 must arrive before the resent packet, because next would pass over and
        // lose a 125 that came first.
        assertEquals(2, peer.next("204").length);
        assertEquals("second", peer.next("125")[2]);
        peer.none("125");
        emptyQueue();
    }

    @Test
    public void flushResendsQueuedPacketsUntilEachIsAcknowledged() throws Exception {
        peer.ack = false;
        emptyQueue();
        GameCache.enqueueMessage("p7" + SEP + "125" + SEP + "a\r\n");
        GameCache.enqueueMessage("p7" + SEP + "125" + SEP + "b\r\n");
        GameCache.flushMessages();
        peer.next("125", "a");
        peer.next("125", "b");
        // Removing the head, as an acknowledgement would, leaves only b for the next flush.
        GameCache.removeMessage();
        GameCache.flushMessages();
        peer.next("125", "b");
        peer.none("125");
        emptyQueue();
    }
}
