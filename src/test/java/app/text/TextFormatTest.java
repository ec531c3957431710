/*
 * Tests exercise small helpers: LongPacker's big-endian values of a given width at an offset,
 * FixedWidthField's parsing, TextCodec's charset and mode switching, and IntFormat.joinPaths when
 * one part is missing.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class TextFormatTest {
  @Test
  public void packsNumbersBigEndian() {
    LongPacker packer = new LongPacker();
    byte[] buf = new byte[9];
    // Width 5 at offset 1 puts 0x0102030405 into indexes 1 to 5, most significant byte first,
    // leaving index 0 and indexes 6 to 8 untouched.
    packer.writeValue(0x0102030405L, buf, 1, 5);
    assertArrayEquals(new byte[] {0, 1, 2, 3, 4, 5, 0, 0, 0}, buf);
    assertEquals(0x0102030405L, packer.readValue(buf, 1, 5));
    // At the full 8-byte width, negative values survive the round trip.
    packer.writeValue(-2L, buf, 1, 8);
    assertEquals(-2L, packer.readValue(buf, 1, 8));
  }

  @Test
  public void readsFixedWidthField() {
    FixedWidthField field = new FixedWidthField();
    byte[] data = {4, 3, 'a', 'b', 'c', 9};
    assertEquals(5, field.readValue(data, 0));
    assertTrue(field.complete);
    try {
      new FixedWidthField().readValue(new byte[] {2, 1, 0}, 0);
      fail();
    } catch (ProtocolException e) {
      // The error code 222 is part of what this test pins.
      assertEquals(222, e.getCode());
    }
  }

  @Test
  public void codesTextInItsEncoding() {
    TextCodec codec = new TextCodec(false);
    codec.setEncodingSpec("UTF-8");
    byte[] bytes = codec.encodeText("gr\u00fc\u00df");
    // In UTF-8, g and r take 1 byte each and ü and ß take 2 each: 6 in all.
    assertEquals(6, bytes.length);
    assertEquals("gr\u00fc\u00df", codec.decodeText(bytes));
    // The part before the slash becomes the language and the part after it the charset.
    codec.setEncodingSpec("ja/Shift_JIS");
    assertEquals("ja", codec.getLanguage());
    assertArrayEquals("\u65e5".getBytes(java.nio.charset.Charset.forName("Shift_JIS")), codec.encodeText("\u65e5"));
    codec.setMode(1);
    assertEquals(3, codec.fallbacks.size());
    // An unsupported mode resets the codec to mode 0 with no charset or language. Encoding then
    // yields the same bytes as UTF-8.
    codec.setMode(7);
    assertEquals(0, codec.mode);
    assertNull(codec.charset);
    assertEquals("", codec.getLanguage());
    assertArrayEquals("x".getBytes(StandardCharsets.UTF_8), codec.encodeText("x"));
  }

  @Test
  public void joinsPathsWhenOneIsEmpty() {
    // A null or empty part returns the other part unchanged.
    assertEquals("b", IntFormat.joinPaths(null, "b"));
    assertEquals("a", IntFormat.joinPaths("a", ""));
  }
}
