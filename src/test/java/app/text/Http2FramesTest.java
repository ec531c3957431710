/*
 * Writes HTTP/2 frames with the library's frame classes, parses the bytes into fresh objects and
 * compares the fields; it also covers padding edge cases and HPACK header blocks. After parse,
 * majorVersion holds the frame type from the 9-byte header, such as 2, 8, 7, 9 or 5 here. Header
 * blocks read through the same PacketSender share its decoding state, so a later block can refer
 * to a field that an earlier one added.
 */
package app.text;

import static app.text.DigestTest.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class Http2FramesTest {
  @Test
  public void framesParseBackToEqualFields() {
    ExtendedFrame data = new ExtendedFrame();
    data.data = new byte[] {1, 2, 3};
    // dataLength becomes the pad length: the payload is 1 pad-length byte, 3 data bytes and 4 zero
    // bytes, 8 in all, which matches the length field.
    data.dataLength = 4;
    data.sequence = 5;
    byte[] wire = data.toBytes();
    // length 8, type DATA, flag PADDED, stream 5, pad length, data, padding
    assertArrayEquals(new byte[] {0, 0, 8, 0, 8, 0, 0, 0, 5, 4, 1, 2, 3, 0, 0, 0, 0}, wire);
    ExtendedFrame dataIn = new ExtendedFrame();
    dataIn.parse(wire);
    assertArrayEquals(data.data, dataIn.data);
    assertEquals(5, dataIn.sequence);
    // a PADDED frame whose pad length is 0 writes back the same
    byte[] zeroPad = {0, 0, 3, 0, 8, 0, 0, 0, 1, 0, 7, 7};
    ExtendedFrame zeroPadIn = new ExtendedFrame();
    zeroPadIn.parse(zeroPad);
    assertArrayEquals(zeroPad, zeroPadIn.toBytes());

    IntByteRecord priority = new IntByteRecord();
    priority.number = 3;
    priority.flag = 200;
    IntByteRecord priorityIn = new IntByteRecord();
    priorityIn.parse(priority.toBytes());
    // Type 2 and both fields must survive the trip; flag 200 is above 127, so it must be kept as
    // an unsigned byte.
    assertEquals(2, priorityIn.majorVersion);
    assertEquals(3, priorityIn.number);
    assertEquals(200, priorityIn.flag);

    CounterCipherParams update = new CounterCipherParams();
    update.counter = 65535;
    CounterCipherParams updateIn = new CounterCipherParams();
    updateIn.parse(update.toBytes());
    assertEquals(8, updateIn.majorVersion);
    // 65535 must come back whole, so the value is not truncated to a smaller field.
    assertEquals(65535, updateIn.counter);

    VersionedRecord goaway = new VersionedRecord();
    goaway.lastStreamId = 11;
    goaway.errorCode = 2;
    VersionedRecord goawayIn = new VersionedRecord();
    goawayIn.parse(goaway.toBytes());
    assertEquals(7, ((Message2) goawayIn).majorVersion);
    assertEquals(11, goawayIn.lastStreamId);
    assertEquals(2, goawayIn.errorCode);
  }

  @Test
  public void paddingAsLongAsTheFrameIsRefused() {
    // length 3, DATA, PADDED, stream 1, pad length 3
    byte[] wire = {0, 0, 3, 0, 8, 0, 0, 0, 1, 3, 0, 0};
    // The pad-length byte itself takes one of the 3 payload bytes, so 3 bytes of padding cannot
    // fit and the frame is refused.
    assertThrows(ProtocolException.class, () -> new ExtendedFrame().parse(wire));
    // A type-8 header that declares a 9-byte payload, with no payload after it, raises
    // IllegalArgumentException rather than ProtocolException.
    assertThrows(IllegalArgumentException.class, () -> new CounterCipherParams().parse(new byte[] {0, 0, 9, 8, 0, 0, 0, 0, 0}));
  }

  @Test
  public void headerBlocksOfContinuationAndPushPromise() {
    // One sender is shared by first, firstIn and second, so the fields added while parsing the
    // first block are still there for the second.
    PacketSender sender = new PacketSender(new Channel(null, 16384, 1));
    // RFC 7541 C.3.1 and C.3.2: the second block refers to the field the first one added
    KeyedSetup first = new KeyedSetup(sender);
    first.keyBytes = hex("828684410f7777772e6578616d706c652e636f6d");
    KeyedSetup firstIn = new KeyedSetup(sender);
    firstIn.parse(first.toBytes());
    assertEquals(9, firstIn.majorVersion);
    assertEquals(java.util.Arrays.asList(":method", "GET", ":scheme", "http", ":path", "/",
        ":authority", "www.example.com"), firstIn.keySchedule);
    KeyedSetup second = new KeyedSetup(sender);
    // The anonymous subclass sets keyBytes in its initializer, giving the second block to write
    // without a named variable.
    second.parse(new KeyedSetup(sender) {{ keyBytes = hex("828684be58086e6f2d6361636865"); }}.toBytes());
    assertEquals(java.util.Arrays.asList(":method", "GET", ":scheme", "http", ":path", "/",
        ":authority", "www.example.com", "cache-control", "no-cache"), second.keySchedule);

    // RFC 7541 C.4.1, Huffman-coded, in a padded PUSH_PROMISE
    ContainerBox push = new ContainerBox(new PacketSender(new Channel(null, 16384, 1)));
    push.paddingSize = 2;
    push.promisedStreamId = 4;
    push.headerBlock = hex("828684418cf1e3c2e5f23a6ba0ab90f4ff");
    ContainerBox pushIn = new ContainerBox(new PacketSender(new Channel(null, 16384, 1)));
    pushIn.parse(push.toBytes());
    assertEquals(5, pushIn.majorVersion);
    assertEquals(4, pushIn.promisedStreamId);
    assertEquals(2, pushIn.paddingSize);
    // children holds names and values in turn, so indexes 6 and 7 are the fourth field's name and
    // value.
    assertEquals(":authority", pushIn.children.get(6));
    assertEquals("www.example.com", pushIn.children.get(7));
  }
}
