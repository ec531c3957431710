/*
 * Drives LogWriter, a datagram connection on loopback, against a plain DatagramSocket acting as
 * the peer. Frames are built with ReadResultImpl, DataBlock and LongPair and sent in, and frames
 * the connection sends are parsed back with Atom.parse. Each test stops the connection in finally,
 * so its threads end even when an assertion fails. The last test runs QueueWorker's send loop on
 * its own, counting calls to collectPending.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Vector;
import org.junit.Test;

public class UdpConnectionTest {
  // waits up to five seconds until the stream has received n bytes
  static void awaitReceived(OutboundWriter stream, int n) throws InterruptedException {
    // Returns without failing when time runs out, so the assertion that follows reports what did
    // arrive.
    long until = System.currentTimeMillis() + 5000;
    while (stream.received.toByteArray().length < n && System.currentTimeMillis() < until) {
      Thread.sleep(10);
    }
  }

  @Test(timeout = 20000)
  public void datagramsBothWaysThroughTheSendLoopAndPacketSender() throws Exception {
    try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
      peer.setSoTimeout(5000);
      LogWriter conn = new LogWriter(null, null);
      conn.setHost("127.0.0.1");
      conn.setRemotePort(peer.getLocalPort());
      conn.start();
      try {
        OutboundWriter stream = conn.streams.allocate(true, true);
        stream.write(new byte[] {7, 8, 9}, 0, 3, true);
        // Wakes the send loop so the queued bytes go out immediately.
        synchronized (conn.lock) {
          conn.lock.notifyAll();
        }
        DatagramPacket in = new DatagramPacket(new byte[2048], 2048);
        peer.receive(in);
        Vector frames = Atom.parse(java.util.Arrays.copyOf(in.getData(), in.getLength()));
        DataBlock sent = (DataBlock) frames.get(0);
        assertEquals(stream.streamId, sent.streamId);
        assertArrayEquals(new byte[] {7, 8, 9}, sent.payload);

        // the peer answers on the stream and raises its limit
        ReadResultImpl reply = new ReadResultImpl();
        // The frame carrying 70000 must raise the stream's sink target to that value.
        new LongPair(stream.streamId, 70000).write(reply);
        new DataBlock(stream.streamId, 0, 2, new byte[] {1, 2}, true).write(reply);
        byte[] out = reply.toByteArray();
        // Addressed to the connection's own local port, so it reaches its receiving thread.
        peer.send(new DatagramPacket(out, out.length, InetAddress.getByName("127.0.0.1"), conn.getLocalPort()));
        awaitReceived(stream, 2);
        assertArrayEquals(new byte[] {1, 2}, stream.received.toByteArray());
        assertEquals(70000, stream.sink.target);

        CounterCipherParams update = new CounterCipherParams();
        update.counter = 4096;
        Channel channel = new Channel(conn, 16384, 1);
        StringBuilder log = new StringBuilder(); // each frame sent is reported to the channel's logger
        channel.logger = new Logger() {
          public void logMessage(int level, String msg) { log.append(level).append(' ').append(msg); }
          public void logEvent(long ts, int evt) { }
        };
        new PacketSender(channel).sendMessage(update);
        peer.receive(in);
        CounterCipherParams got = new CounterCipherParams();
        got.parse(java.util.Arrays.copyOf(in.getData(), in.getLength()));
        assertEquals(4096, got.counter);
        // The log must begin with level 0 and the default label and end with "8".
        assertTrue(log.toString(), log.toString().startsWith("0 " + PacketSender.defaultLabel) && log.toString().endsWith("8"));
      } finally {
        conn.stop();
      }
    }
  }

  @Test(timeout = 20000)
  public void aTruncatedStreamFrameIsReportedAndTheNextDatagramStillArrives() throws Exception {
    try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
      LogWriter conn = new LogWriter(null, null);
      conn.setHost("127.0.0.1");
      conn.setRemotePort(peer.getLocalPort());
      StringBuilder log = new StringBuilder();
      conn.logger = new Logger() {
        public void logMessage(int level, String msg) { log.append(msg); }
        public void logEvent(long ts, int evt) { }
      };
      conn.start();
      try {
        OutboundWriter stream = conn.streams.allocate(true, true);
        ReadResultImpl frame = new ReadResultImpl();
        new DataBlock(stream.streamId, 0, 2, new byte[] {1, 2}, true).write(frame);
        byte[] good = frame.toByteArray();
        // The cut datagram fails to parse and is logged; the complete copy sent after it must
        // still be delivered.
        byte[] cut = java.util.Arrays.copyOf(good, good.length - 1); // the payload's last byte missing
        InetAddress local = InetAddress.getByName("127.0.0.1");
        peer.send(new DatagramPacket(cut, cut.length, local, conn.getLocalPort()));
        peer.send(new DatagramPacket(good, good.length, local, conn.getLocalPort()));
        awaitReceived(stream, 2);
        assertArrayEquals(new byte[] {1, 2}, stream.received.toByteArray());
        assertTrue(log.toString(), log.toString().startsWith("0 ")); // the parse error's code, through reportError
      } finally {
        conn.stop();
      }
    }
  }

  @Test(timeout = 20000)
  public void localPortAndAGrownBufferSetByCommandsTakeEffect() throws Exception {
    int port;
    // Binding to port 0 finds a free port, and closing the socket releases it so the connection
    // can bind it.
    try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
      port = free.getLocalPort();
    }
    try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
      LogWriter conn = new LogWriter(null, null);
      conn.setHost("127.0.0.1");
      conn.setRemotePort(peer.getLocalPort());
      // the command names are hidden; a caller gives the names the look-up returns
      conn.handleCommand(new HeaderParam(StringDecoder.unscrambleString("", 144, 9, 123) + "=" + port));
      conn.start();
      try {
        assertEquals(port, conn.getLocalPort());
        // the receive buffer grows while the receiving thread waits for a datagram
        conn.handleCommand(new HeaderParam(StringDecoder.unscrambleString("", 48, 12, 12) + "=4096"));
        OutboundWriter stream = conn.streams.allocate(true, true);
        InetAddress local = InetAddress.getByName("127.0.0.1");
        for (int i = 0; i < 2; i++) {
          ReadResultImpl frame = new ReadResultImpl();
          // Offsets 0 and 2, two bytes each, with the final flag only on the second frame, so the
          // stream reads {0,7,1,7}.
          new DataBlock(stream.streamId, 2 * i, 2, new byte[] {(byte) i, 7}, i == 1).write(frame);
          byte[] data = frame.toByteArray();
          // Sent to the chosen port, which proves the connection actually bound there.
          peer.send(new DatagramPacket(data, data.length, local, port));
          // The pause lets each datagram be received on its own.
          Thread.sleep(200);
        }
        awaitReceived(stream, 4);
        assertArrayEquals(new byte[] {0, 7, 1, 7}, stream.received.toByteArray());
      } finally {
        conn.stop();
      }
    }
  }

  @Test(timeout = 10000)
  public void sendLoopWaitsUntilTheNextAckIsDue() throws Exception {
    int[] rounds = {0};
    // Each call to collectPending counts as one round of the send loop.
    LogWriter conn = new LogWriter(null, null) {
      @Override
      public void collectPending() {
        rounds[0]++;
      }
    };
    conn.acks.slots[2].position = System.currentTimeMillis() + 60000; // the next ACK is due in a minute
    // Setting runState directly lets the worker loop run without start opening a socket.
    conn.runState = 1;
    QueueWorker worker = new QueueWorker(conn);
    worker.start();
    Thread.sleep(300);
    conn.stop();
    worker.join();
    // 300 ms in 20 ms waits is about 15 rounds; the limit of 100 leaves slack but still catches a
    // loop that never waits.
    assertTrue("rounds: " + rounds[0], rounds[0] < 100); // waits of 20 ms, no busy loop
  }
}
