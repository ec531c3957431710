/*
 * Checks that a checksum fed in two chunks (30,000 then 70,000 bytes) matches the JDK's Adler32
 * computed in one pass.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.Random;
import java.util.zip.Adler32;
import org.junit.Test;

public class Adler32ChecksumTest {
  @Test
  public void matchesJdkAdler32AcrossUpdates() {
    byte[] data = new byte[100_000];
    new Random(7).nextBytes(data);
    Adler32Checksum sum = new Adler32Checksum();
    sum.update(data, 0, 30_000);
    sum.update(data, 30_000, data.length - 30_000);
    Adler32 jdk = new Adler32();
    jdk.update(data);
    assertEquals(jdk.getValue(), sum.getValue());
    // toBytes must give the 32-bit value as four big-endian bytes, as ByteBuffer writes them.
    assertArrayEquals(ByteBuffer.allocate(4).putInt((int) jdk.getValue()).array(), sum.toBytes());
  }
}
