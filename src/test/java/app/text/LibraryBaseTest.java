/*
 * Exercises a set of small library helpers: a string lookup, printf-style formatting and buffer
 * appends, growable byte builders, a typed binary buffer, a record header, and DER written with
 * BitWriter then decoded with BaseCodec. Refused input is expected to surface as
 * ProtocolException.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class LibraryBaseTest {
  @Test
  public void lookupXorsGivenTextAndMarksHiddenText() {
    // The expected text shows each character XORed with a small value: 'a' with 1 gives 'b', 'b'
    // with 2 gives '`', 'c' with 1 gives 'b'.
    assertEquals("b`b", StringDecoder.unscrambleString("abc", 0, 3, 0));
    // With empty input the result depends only on the numbers. The test checks just that it is
    // non-empty and differs from another argument set.
    String marker = StringDecoder.unscrambleString("", 20170, 15, 17);
    assertFalse(marker.isEmpty());
    assertFalse(marker.equals(StringDecoder.unscrambleString("", 20185, 14, 116)));
  }

  @Test
  public void textBufferFormatsLikePrintfAndAppends() {
    // %05d pads after the sign, so -42 becomes -0042. %hd takes 3 as is, and the byte -5 still
    // prints through %d.
    assertEquals("   42|ab  |00FF|z|+7|-0042|3;|-5", TextBuffer.format("%5d|%-4s|%04X|%c|%+d|%05d|%hd;|%d", 42, "ab", 255, 'z', 7, -42, 3, (byte) -5));
    // a rounded 9 carries (the decimal point's literal is hidden, so "%.2f" keeps one decimal, as the README says)
    assertEquals("1.0", TextBuffer.format("%.2f", 0.96));
    TextBuffer text = new TextBuffer();
    text.appendString("xyz");
    TextBuffer other = new TextBuffer();
    other.appendString("abc");
    text.appendBuffer(other);
    // Each byte becomes two upper-case hex digits, so 0, 0xFF, 0x10 give 00FF10.
    text.appendConverted(new byte[] {0, (byte) 0xFF, 0x10}, 0, 3);
    assertEquals("xyzabc00FF10", text.getContents());
    // pairs of equal text hash alike, so a set holds one
    StatePair pair = new StatePair();
    pair.first.appendString("k");
    StatePair same = new StatePair();
    same.first.appendString("k");
    assertEquals(1, new java.util.HashSet<>(java.util.Arrays.asList(pair, same)).size());
    try {
      TextBuffer.format("%q", 1);
      fail("an unknown conversion is refused");
    } catch (ProtocolException expected) {
    }
  }

  @Test
  public void byteBuildersGrowAndAssignByLength() {
    byte[] letters = "abcdef".getBytes();
    ByteBuilder2 bytes = new ByteBuilder2(2);
    bytes.assign(letters, 2, 3);
    // assign appends bytes 2 to 4 ("cde") each time rather than replacing, so the content doubles.
    bytes.assign(letters, 2, 3);
    assertEquals("cdecde", bytes.toString());
    // The search starts at index 1, which skips the "cde" at 0 and finds the one at 3.
    assertEquals(3, ByteBuilder2.indexOf(bytes.toByteArray(), "cde".getBytes(), 1, bytes.size));
    ByteBuilder builder = new ByteBuilder();
    builder.write("hello ");
    // Only the first 5 bytes are written, so the '!' is left out.
    builder.write("world!".getBytes(), 5);
    assertEquals("hello world", builder.getText());
    builder.set("new".getBytes());
    assertEquals("new", builder.getText());
  }

  @Test
  public void bitBufferReadsBackTypedValuesAndCStrings() {
    BitBuffer out = new BitBuffer();
    out.writeUint16(0xBEEF);
    out.writeUint24(0x123456);
    out.writeInt(-2);
    // Writing stops at the embedded NUL and "cd" never reaches the buffer: the next read yields
    // "tail" and nothing is left after it.
    out.writeCString("ab\0cd");
    out.writeCString("tail");
    BitBuffer in = new BitBuffer(out.toByteArray());
    assertEquals(0xBEEF, in.readUint16());
    assertEquals(0x123456, in.readUint24());
    assertEquals(-2, in.readInt());
    assertEquals("ab", in.readCString());
    assertEquals("tail", in.readCString());
    assertEquals(0, in.remaining());
    try {
      // "abc" has no zero byte, so the read runs out of input before a terminator.
      new BitBuffer("abc".getBytes()).readCString();
      fail("an unterminated C-string is refused");
    } catch (ProtocolException expected) {
    }
  }

  @Test
  public void recordHeaderCarriesPayloadLength() {
    Message2 message = new Message2();
    message.majorVersion = 3;
    message.minorVersion = 1;
    message.sequence = 77;
    message.payload = new byte[300];
    byte[] bytes = message.toBytes();
    // The length 300 comes first as three bytes 0, 1, 44 (256 + 44), then major 3, minor 1, and
    // the sequence 77 in four big-endian bytes.
    assertArrayEquals(new byte[] {0, 1, 44, 3, 1, 0, 0, 0, 77}, java.util.Arrays.copyOf(bytes, 9));
    Message2 back = new Message2();
    back.parse(bytes);
    assertEquals(300, back.size);
    assertEquals(77, back.sequence);
  }

  @Test
  public void derWrittenWithBitWriterReadsBackWithBaseCodec() {
    byte[] octets = new byte[200];
    BitWriter seq = new BitWriter();
    seq.writeInteger(127, 0x02);
    seq.writeBytes(octets, 0x04);
    // encodeOid turns dotted text into OID content. In 1.2.840 the first two arcs give 0x2a (40 ×
    // 1 + 2) and 840 gives 86 48. In 2.100.3 the first arcs give 180, which needs the two bytes 81
    // 34.
    seq.writeInteger(BitWriter.encodeOid("1.2.840.113549.1.1.11"), 0x06);
    seq.writeInteger(BitWriter.encodeOid("2.100.3"), 0x06);
    seq.flags = 0x30;
    byte[] der = seq.encode().data;
    // The sequence content is 3 + 203 + 11 + 5 = 222 bytes. 222 is 0xde, above 127, so the length
    // takes the long form 81 de; the 200 octets likewise need 81 c8.
    assertEquals("30 81 de 02 01 7f 04 81 c8", hex(der, 0, 9));
    // Offset 209 skips the 3-byte sequence header, the 3-byte INTEGER and the 203-byte OCTET
    // STRING.
    assertEquals("06 09 2a 86 48 86 f7 0d 01 01 0b 06 03 81 34 03", hex(der, 209, 16));

    BaseCodec sequence = new BaseCodec();
    // setOffset is given the tag each codec must match; 0x30 is SEQUENCE.
    sequence.setOffset(0x30);
    sequence.decode(der);
    byte[] content = sequence.value;
    int[] tags = {0x02, 0x04, 0x06, 0x06};
    int pos = 0;
    for (int tag : tags) {
      BaseCodec element = new BaseCodec();
      element.setOffset(tag);
      // readValue returns the position after its element, so the loop walks the content, and
      // ending exactly at its length shows no bytes are left over.
      pos = element.readValue(content, pos);
      assertTrue(element.complete);
    }
    assertEquals(content.length, pos);
    assertArrayEquals(der, sequence.toBytes());

    BaseCodec wrongTag = new BaseCodec();
    wrongTag.setOffset(0x04);
    try {
      wrongTag.decode(new byte[] {0x02, 0x01, 0x05});
      fail("an element of another type is refused");
    } catch (ProtocolException e) {
      assertEquals(222, e.getCode());
    }
  }

  /**
   * Prints two-digit lower-case hex, space-separated. The mask & 0xFF keeps negative bytes from
   * printing as sign-extended values.
   */
  static String hex(byte[] data, int offset, int length) {
    StringBuilder s = new StringBuilder();
    for (int i = offset; i < offset + length; i++) {
      s.append(i > offset ? " " : "").append(String.format("%02x", data[i] & 0xFF));
    }
    return s.toString();
  }
}
