/*
 * Covers QUIC transport parts around a LogWriter connection: the probe timeout from Backoff,
 * per-stream send credit and in-order reassembly on OutboundWriter, receive-window growth that
 * queues a window update in conn.pending, stream-id limits in HandleTable, and CongestionWindow
 * growth capped at its maximum.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QuicFlowControlTest {
  @Test
  public void probeTimeoutFromRttEstimate() {
    Backoff rtt = new Backoff();
    // With no samples the estimate starts at 333 and the variance at 166. The timeout is estimate
    // + 4 × variance + the given ack delay of 25.
    assertEquals(333 + 4 * 166 + 25, rtt.computeDelay(25));
    rtt.baseDelay = 100;
    rtt.factor = 10;
    // With baseDelay 100 and factor 10 the result is 100 + 4 × 10, so these two fields take the
    // estimate's and the variance's places in the formula.
    assertEquals(100 + 40, rtt.computeDelay(0));
  }

  @Test
  public void streamSendBudgetAndReceiveReassembly() {
    LogWriter conn = new LogWriter(null, null);
    conn.recvWindow.zeroWindow = 10; // the peer lets a new own bidirectional stream take 10 bytes
    OutboundWriter stream = conn.streams.allocate(true, true);
    assertEquals(0, stream.streamId);
    assertEquals(10, stream.writableBytes());
    assertEquals(6, stream.write(new byte[6], 0, 6, false));
    assertEquals(4, stream.writableBytes());
    // Only 4 bytes of credit remain, so this 5-byte write with fin is refused.
    assertThrows(ProtocolException.class, () -> stream.write(new byte[5], 0, 5, true));
    conn.collectPending();
    DataBlock sent = (DataBlock) conn.pending.get(0);
    assertEquals(0, sent.streamOffset);
    assertEquals(6, sent.payload.length);
    // The 10 credited bytes have left as frames of 6 and 4 bytes, and no credit remains.
    assertEquals(4, ((DataBlock) conn.pending.get(1)).payload.length);
    assertEquals(0, stream.writableBytes());
    stream.sink.extendTarget(30); // MAX_STREAM_DATA
    // Raising the peer's limit to 30 frees 30 − 10 = 20 bytes.
    assertEquals(20, stream.writableBytes());

    // Data at offset 3 must wait for bytes 0 to 2, so null is returned. Once offset 0 arrives both
    // pieces come out joined, and a repeat of delivered bytes yields null.
    assertNull(stream.handleFrame(new DataBlock(0, 3, 2, new byte[] {4, 5}, false)));
    assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, stream.handleFrame(new DataBlock(0, 0, 3, new byte[] {1, 2, 3}, false)));
    assertNull(stream.handleFrame(new DataBlock(0, 1, 2, new byte[] {2, 3}, false)));
  }

  @Test
  public void receiveWindowGrowsAndIsAnnounced() {
    LogWriter conn = new LogWriter(null, null);
    conn.initialStreamWindow = 100;
    conn.maxStreamWindow = 400;
    OutboundWriter stream = conn.streams.allocate(true, true);
    stream.sink.advance(60);
    // 40 of 100 bytes still remain, more than a quarter, so nothing is queued yet.
    assertEquals(0, conn.pending.size());
    stream.sink.advance(20); // 20 left of 100: a quarter or less
    LongPair update = (LongPair) conn.pending.get(0);
    assertEquals(stream.streamId, update.first);
    // the 80 bytes came faster than the RTT allows for, so the window doubled
    assertEquals(80 + 200, update.second);
  }

  @Test
  public void streamIdsAndTheirLimits() {
    LogWriter conn = new LogWriter(null, null);
    HandleTable table = conn.streams;
    table.ownBidiLimit = 2;
    table.ownUniLimit = 1;
    // The low two bits of an id encode initiator and direction: 0 is own bidirectional, 2 own
    // unidirectional, 1 peer bidirectional.
    assertEquals(0, table.allocate(true, true).streamId & 3); // own bidirectional
    assertEquals(2, table.allocate(false, true).streamId & 3); // own unidirectional
    assertEquals(1, table.allocate(true, false).streamId & 3);
    OutboundWriter second = table.allocate(true, true);
    // The own bidirectional limit of 2 and the unidirectional limit of 1 are both used up.
    assertNull(table.allocate(true, true));
    assertNull(table.allocate(false, true));
    table.remove(second.streamId);
    // Removing a stream lets another own bidirectional stream be allocated despite the limit.
    assertEquals(0, table.allocate(true, true).streamId & 3);
  }

  @Test
  public void congestionWindowGrowsOnlyUpToItsMaximum() {
    CongestionWindow window = new CongestionWindow(new LogWriter(null, null));
    window.window = 100;
    window.maxWindow = 150;
    window.markSample(System.currentTimeMillis());
    window.position = 90;
    // The window would grow but is capped at 150, and update returns the new limit 90 + 150 = 240.
    assertEquals(240, window.update());
    assertEquals(150, window.window);
    window.position = 100;
    // At position 100, 240 − 100 = 140 bytes remain, which is not low enough, so nothing grows and
    // 0 is returned.
    assertEquals(0, window.update()); // 140 left: not low
    assertTrue(window.limit > window.position);
  }
}
