/*
 * Round-trips QUIC frames between ReadResultImpl, which writes them, and Atom.parse, which reads a
 * packet payload back into a Vector of frame objects. The first test writes one of each frame kind
 * back to back, checks the parsed classes in order, then checks selected fields. The second cuts
 * an encoding at every length and expects ProtocolException, except where the cut falls between
 * whole frames. The last two derive ACK ranges from received packet numbers with
 * BandwidthEstimator, and join and drop runs of numbers in LongRangeSet.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.Test;

public class QuicFramesTest {
  /**
   * The frames are concatenated into one buffer, the layout of a packet payload, so each frame
   * must encode where it ends.
   */
  private static byte[] write(Atom... frames) {
    ReadResultImpl out = new ReadResultImpl();
    for (Atom frame : frames) {
      frame.write(out);
    }
    return out.toByteArray();
  }

  @Test
  public void eachFrameTypeParsesBackToEqualFields() {
    OffsetTable ack = new OffsetTable();
    ack.ackDelay = 1000;
    // Each pair is smallest then largest, with ranges listed highest first: 90 to 100, 70 to 80,
    // then the single number 5.
    ack.pairs = new long[] {90, 100, 70, 80, 5, 5};
    PayloadRecord newId = new PayloadRecord();
    newId.sequence = 3;
    newId.connectionId = new byte[] {9, 8, 7, 6};
    LongField blocked = new LongField();
    blocked.type = 23;
    blocked.value = 12;
    TaggedLong maxStreams = new TaggedLong();
    maxStreams.value = 300;
    ByteArrayValue token = new ByteArrayValue();
    token.data = new byte[] {1, 2};
    ByteBlob challenge = new ByteBlob();
    challenge.data = new byte[] {1, 2, 3, 4, 5, 6, 7, 8};
    RawDataBlock response = new RawDataBlock();
    response.contentBytes = challenge.data;
    LongRecord2 retire = new LongRecord2();
    retire.value = 2;

    // The last DataBlock has neither offset nor length, so it runs to the end of the buffer and
    // has to come last.
    Vector frames = Atom.parse(write(new ZeroRun(3), new ChangeCipherSpecMessage(), ack, new LongTriple(4, 5, 6),
        new LongPair3(7, 8), new DataPacket(17, new byte[] {5, 6}), token, new LongValue(1 << 20),
        new LongPair(4, 70000), maxStreams, new LongValue2(99), new LongPair2(4, 65), blocked, newId, retire,
        challenge, response, new DataPacket2(28, 10, "bye", 6), new DataPacket2(29, 0x101, "", 0), new FrameEnd(),
        new DataBlock(4, -1, 0, new byte[0], false), new DataBlock(4, 1000, 3, new byte[] {1, 2, 3}, true),
        new DataBlock(8, -1, -1, new byte[] {4, 0}, false)));
    Class[] kinds = {ZeroRun.class, ChangeCipherSpecMessage.class, OffsetTable.class, LongTriple.class,
        LongPair3.class, DataPacket.class, ByteArrayValue.class, LongValue.class, LongPair.class, TaggedLong.class,
        LongValue2.class, LongPair2.class, LongField.class, PayloadRecord.class, LongRecord2.class, ByteBlob.class,
        RawDataBlock.class, DataPacket2.class, DataPacket2.class, FrameEnd.class, DataBlock.class, DataBlock.class,
        DataBlock.class};
    assertEquals(kinds.length, frames.size());
    for (int i = 0; i < kinds.length; i++) {
      assertEquals(kinds[i], frames.get(i).getClass());
    }
    assertEquals(3, ((ZeroRun) frames.get(0)).count);
    OffsetTable ackIn = (OffsetTable) frames.get(2);
    assertEquals(1000, ackIn.ackDelay);
    assertArrayEquals(ack.pairs, ackIn.pairs);
    assertEquals(6, ((LongTriple) frames.get(3)).third);
    assertEquals(8, ((LongPair3) frames.get(4)).second);
    assertArrayEquals(new byte[] {5, 6}, ((DataPacket) frames.get(5)).payload);
    assertArrayEquals(new byte[] {1, 2}, ((ByteArrayValue) frames.get(6)).data);
    assertEquals(1 << 20, ((LongValue) frames.get(7)).value);
    assertEquals(70000, ((LongPair) frames.get(8)).second);
    assertEquals(300, ((TaggedLong) frames.get(9)).value);
    assertEquals(99, ((LongValue2) frames.get(10)).value);
    assertEquals(65, ((LongPair2) frames.get(11)).second);
    assertEquals(23, ((LongField) frames.get(12)).type);
    assertEquals(12, ((LongField) frames.get(12)).value);
    PayloadRecord idIn = (PayloadRecord) frames.get(13);
    assertArrayEquals(newId.connectionId, idIn.connectionId);
    // No reset token was set before writing, yet the parsed frame has 16 bytes, the fixed size of
    // that field.
    assertEquals(16, idIn.resetToken.length);
    assertEquals(2, ((LongRecord2) frames.get(14)).value);
    assertArrayEquals(challenge.data, ((ByteBlob) frames.get(15)).data);
    assertArrayEquals(challenge.data, ((RawDataBlock) frames.get(16)).contentBytes);
    DataPacket2 close = (DataPacket2) frames.get(17);
    assertEquals(6, close.count);
    assertEquals("bye", close.getLabel());
    assertEquals("0x2a", new DataPacket2(28, 0x12a, "", 0).getLabel()); // a TLS alert as a QUIC error code
    assertEquals(29, ((DataPacket2) frames.get(18)).type);
    assertEquals(0x101, ((DataPacket2) frames.get(18)).value);
    // Offset −1 with length 0 writes a frame that parses back with an empty payload.
    assertEquals(0, ((DataBlock) frames.get(20)).payload.length);
    DataBlock stream = (DataBlock) frames.get(21);
    assertEquals(1000, stream.streamOffset);
    assertTrue(stream.isFin());
    assertArrayEquals(new byte[] {1, 2, 3}, stream.payload);
    DataBlock last = (DataBlock) frames.get(22); // without offset and length: to the end of the packet
    assertEquals(-1, last.streamOffset);
    assertArrayEquals(new byte[] {4, 0}, last.payload);
    ReadResultImpl again = new ReadResultImpl();
    last.write(again);
    // Type 0x08 has no offset, length or fin bit set; it is followed by stream id 8 and the raw
    // data.
    assertArrayEquals(new byte[] {8, 8, 4, 0}, again.toByteArray());
  }

  @Test
  public void truncatedFramesAreRefused() {
    byte[] whole = write(new LongPair(4, 70000), new DataPacket(0, new byte[] {1, 2, 3}));
    for (int cut = 1; cut < whole.length; cut++) {
      // LongPair(4, 70000) takes 6 bytes: the type, 4 in one byte, and 70000 as a four-byte
      // varint, since it exceeds 16383.
      if (cut == 6) {
        continue; // this cut ends between the two frames
      }
      byte[] part = java.util.Arrays.copyOf(whole, cut);
      assertThrows("cut at " + cut, ProtocolException.class, () -> Atom.parse(part));
    }
    ReadResultImpl ack = new ReadResultImpl();
    ack.writeByteValue(2);
    ack.writeLength(5);
    ack.writeLength(0);
    ack.writeLength(1000); // more ranges than the frame holds
    // The frame declares an ACK of type 2 with largest 5, delay 0, and a range count of 1000.
    assertThrows(ProtocolException.class, () -> Atom.parse(ack.toByteArray()));
  }

  @Test
  public void ackRangesFromReceivedNumbers() {
    BandwidthEstimator acks = new BandwidthEstimator(new LogWriter(null, null));
    StreamState space = acks.slots[2];
    for (long n : new long[] {1, 2, 3, 7, 5, 6, 10, 0}) {
      space.receivedRanges.add(n);
    }
    space.finished = true;
    space.totalOut = System.currentTimeMillis();
    OffsetTable ack = acks.buildReport(2, false);
    // Received 0 to 3, 5 to 7 and 10 become three pairs, highest first, each smallest then
    // largest.
    assertArrayEquals(new long[] {10, 10, 5, 7, 0, 3}, ack.pairs);
    // Nothing new has arrived since the first report, and the second call returns null.
    assertEquals(null, acks.buildReport(2, false));

    ReadResultImpl out = new ReadResultImpl();
    // A zero delay makes the encoded bytes fixed.
    ack.ackDelay = 0;
    ack.write(out);
    // type 2, largest 10, delay, 2 more ranges, first range 0, gap 1, 2, gap 0, 3
    assertArrayEquals(new byte[] {2, 10, 0, 2, 0, 1, 2, 0, 3}, out.toByteArray());
  }

  @Test
  public void rangeSetJoinsAndDropsRuns() {
    LongRangeSet set = new LongRangeSet();
    for (long n : new long[] {5, 3, 9, 4, 8, 1}) {
      set.add(n);
    }
    // The pair (1, 1) removes just the number 1. The adds already joined 3, 4, 5 into one run and
    // 8, 9 into another.
    set.removeRanges(new long[] {1, 1});
    // head is the lowest run, prev leads to the next higher run, and the chain ends after 8 to 9.
    RangeNode first = set.head;
    assertEquals(3, first.start);
    assertEquals(5, first.end);
    assertEquals(8, first.prev.start);
    assertEquals(9, first.prev.end);
    assertEquals(null, first.prev.prev);
  }
}
