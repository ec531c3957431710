/*
 * Encodes HTTP/3 frames into a ReadResultImpl and reads them back one at a time with
 * Message3.readFrom. The test expects readFrom to skip a reserved type, to drop consumed bytes so
 * position stays at 0, and to return null with nothing consumed when a frame is incomplete. The
 * QPACK tests run ResponseParser on hand-built field sections, covering static and dynamic
 * references, literal names, truncation, the acknowledgement written to the decoder stream, and
 * prefix integers.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class Http3FramesTest {
  private static void frame(ReadResultImpl out, Message3 msg) {
    // After reset, size is written as an int and data as a length-prefixed array, the same layout
    // as the reserved frame written by hand below.
    msg.reset();
    out.writeLength(msg.size);
    out.writeLength(msg.data);
  }

  @Test
  public void framesReadBackAndConsumedBytesAreDropped() {
    SizeMessage settings = new SizeMessage();
    settings.maxResults = 16384;
    settings.offset = 4096;
    settings.pageSize = 100;
    Bookmark goaway = new Bookmark();
    goaway.result = 8;
    LongRecord maxPushId = new LongRecord();
    maxPushId.value = 20;
    Request push = new Request();
    push.sequence = 3;
    push.payload = new byte[] {1, 2, 3};
    ReadResultImpl buf = new ReadResultImpl();
    frame(buf, settings);
    buf.writeLength(0x21); // a reserved type is skipped
    buf.writeLength(new byte[] {9, 9});
    frame(buf, goaway);
    frame(buf, maxPushId);
    frame(buf, push);
    // Writing left position at the end, so it is moved back to 0 before the first read.
    buf.position = 0;

    SizeMessage s = (SizeMessage) Message3.readFrom(buf);
    assertEquals(16384, s.maxResults);
    assertEquals(4096, s.offset);
    assertEquals(100, s.pageSize);
    // Position is still 0 after a whole frame, so readFrom removes consumed bytes from the buffer
    // rather than advancing past them.
    assertEquals(0, buf.position);
    assertEquals(8, ((Bookmark) Message3.readFrom(buf)).result);
    assertEquals(20, ((LongRecord) Message3.readFrom(buf)).value);
    Request r = (Request) Message3.readFrom(buf);
    assertEquals(3, r.sequence);
    assertArrayEquals(new byte[] {1, 2, 3}, r.payload);
    // Nothing is left once the four frames are read, so the reserved frame was consumed without
    // being returned.
    assertEquals(0, buf.remaining());
  }

  @Test
  public void partialFrameWaitsForItsBytes() {
    ReadResultImpl buf = new ReadResultImpl();
    // Type 1 declares 5 payload bytes, but only 2 follow at first.
    buf.writeLength(1);
    buf.writeLength(5);
    buf.writeBytes(new byte[] {1, 2});
    buf.position = 0;
    // The null result leaves position where it was, so the caller can append more bytes and call
    // again.
    assertNull(Message3.readFrom(buf));
    assertEquals(0, buf.position);
    // Setting position to limit makes writeBytes append after the bytes already present, and
    // position is then moved back to 0 for the read.
    buf.position = buf.limit;
    buf.writeBytes(new byte[] {3, 4, 5});
    buf.position = 0;
    DataMessage headers = (DataMessage) Message3.readFrom(buf);
    assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, headers.data);
  }

  @Test
  public void qpackFieldSectionDecodes() {
    ResponseParser qpack = new ResponseParser();
    BitBuffer block = new BitBuffer();
    block.writeBytes(new byte[] {0, 0, (byte) 0xD1}); // no dynamic entries; indexed static 17
    block.writeByteValue(0x51); // literal, static name 1
    block.writeBytes(qpack.encodeString("/index", 7, false));
    block.writeByteValue(0x5F); // literal, static name 31 (15 + 16)
    block.writeByteValue(16);
    block.writeBytes(qpack.encodeString("gzip", 7, true));
    block.writeBytes(new byte[] {0x23, 'x', '-', 'a'}); // literal name of 3 bytes
    block.writeBytes(qpack.encodeString("b", 7, false));
    java.util.Vector fields = new java.util.Vector();
    // The section needs no dynamic entries, so a fresh parser can decode it, and fields receives
    // each name followed by its value.
    qpack.decodeHeaderBlock(block.toByteArray(), fields, 0, new BitBuffer());
    assertEquals(java.util.Arrays.asList(":method", "GET", ":path", "/index", "accept-encoding", "gzip", "x-a", "b"),
        fields);

    // Six bytes end inside the "/index" string, after its length byte and first character, so
    // decoding must raise ProtocolException.
    byte[] cut = java.util.Arrays.copyOf(block.toByteArray(), 6);
    org.junit.Assert.assertThrows(ProtocolException.class, () -> qpack.decodeHeaderBlock(cut, new java.util.Vector(), 0, null));
  }

  /** Field lines that name dynamic entries relative to the base and past it, then the section's acknowledgement. */
  @Test
  public void qpackDynamicReferencesCountFromTheBase() {
    ResponseParser qpack = new ResponseParser();
    // The capacity is set first, and then the three entries take absolute indexes 0, 1 and 2 in
    // order of adding.
    qpack.tableSize = 4096;
    for (String name : new String[] {"a", "b", "c"}) {
      qpack.dynamicTable.add(new StringPair(name, name.toUpperCase())); // absolute 0, 1, 2
    }
    // A logger that does nothing is supplied, so decoding here runs without any output.
    qpack.logger = new Logger() {
      public void logMessage(int level, String msg) {}

      public void logEvent(long ts, int evt) {}
    };
    BitBuffer block = new BitBuffer();
    // required insert count 3, base 2; indexed relative 0 (absolute 1), post-base 0 (absolute 2),
    // literal with the name of relative 1 (absolute 0)
    block.writeBytes(new byte[] {4, (byte) 0x80, (byte) 0x80, 0x10, 0x41});
    block.writeBytes(qpack.encodeString("x", 7, false));
    java.util.Vector fields = new java.util.Vector();
    BitBuffer decoderStream = new BitBuffer();
    qpack.decodeHeaderBlock(block.toByteArray(), fields, 4, decoderStream);
    assertEquals(java.util.Arrays.asList("b", "B", "c", "C", "a", "x"), fields);
    // The acknowledgement 0x84 is the high flag bit 0x80 with the stream number 4, the value
    // passed to decodeHeaderBlock, in its 7-bit prefix.
    assertArrayEquals(new byte[] {(byte) 0x84}, decoderStream.toByteArray());
  }

  @Test
  public void prefixIntegersAcrossBytes() {
    BitBuffer out = new BitBuffer();
    // 1337 does not fit a 5-bit prefix: the prefix is set to 31 with the flag bits, giving 0xFF.
    // The rest, 1306, gives 0x9A (its low 7 bits, 26, with the continuation bit) and then 0x0A
    // (10).
    ResponseParser.writePrefix(out, 0xE0, 1337, 5); // RFC 7541 C.1.2
    assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0x9A, 0x0A}, out.toByteArray());
    assertEquals(1337, ResponseParser.readBits(new BitBuffer(out.toByteArray()), 5));
    // The low 5 bits of 0xEA are 01010, which is 10; that is below 31, so the value fits in the
    // one byte.
    assertEquals(10, ResponseParser.readBits(new BitBuffer(new byte[] {(byte) 0xEA}), 5));
  }
}
