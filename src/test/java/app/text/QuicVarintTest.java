/*
 * Tests check QUIC variable-length integers in ReadResultImpl. writeLength picks 1, 2, 4 or 8
 * bytes, encodedSize predicts that count, and readPackedLong reads each value back and reports how
 * many bytes it consumed. Out-of-range or truncated input throws ProtocolException.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class QuicVarintTest {
  @Test
  public void valuesAtEachLengthBoundaryReadBack() {
    // Each pair straddles a width boundary: 63/64, 16383/16384 and 1073741823/1073741824. The last
    // value, 2^62 - 1, is the largest that can be encoded.
    long[] values = {0, 63, 64, 16383, 16384, 1073741823, 1073741824, 4611686018427387903L};
    int[] sizes = {1, 1, 2, 2, 4, 4, 8, 8};
    ReadResultImpl out = new ReadResultImpl();
    for (int i = 0; i < values.length; i++) {
      int before = out.limit;
      out.writeLength(values[i]);
      assertEquals(sizes[i], out.limit - before);
      assertEquals(sizes[i], ReadResultImpl.encodedSize(values[i]));
    }
    ReadResultImpl in = new ReadResultImpl(out.toByteArray());
    // A one-element out-parameter for the byte count. Passing null, as in the RFC sample test,
    // skips the count.
    int[] consumed = new int[1];
    for (int i = 0; i < values.length; i++) {
      assertEquals(values[i], in.readPackedLong(consumed));
      assertEquals(sizes[i], consumed[0]);
    }
    // Zero bytes left shows that the eight reads used exactly what was written.
    assertEquals(0, in.remaining());
  }

  @Test
  public void rfcSampleAndLengthPrefixedBytes() {
    // RFC 9000 A.1: 0x9d7f3e7d is 494878333
    assertEquals(494878333L, new ReadResultImpl(new byte[] {(byte) 0x9d, 0x7f, 0x3e, 0x7d}).readPackedLong(null));
    ReadResultImpl out = new ReadResultImpl();
    out.writeLength(new byte[] {1, 2, 3});
    // The byte-array overload writes the length 3 as a 1-byte varint, followed by the bytes
    // themselves.
    assertArrayEquals(new byte[] {3, 1, 2, 3}, out.toByteArray());
  }

  @Test
  public void outOfRangeAndTruncatedAreRefused() {
    // 2^62 is one past the largest encodable value.
    assertThrows(ProtocolException.class, () -> new ReadResultImpl().writeLength(4611686018427387904L));
    assertThrows(ProtocolException.class, () -> new ReadResultImpl().writeLength(-1));
    // The prefix 0x80 announces a 4-byte value, but only 3 bytes are present.
    assertThrows(ProtocolException.class, () -> new ReadResultImpl(new byte[] {(byte) 0x80, 1, 2}).readPackedLong(null));
  }
}
