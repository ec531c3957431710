/*
 * Wraps compressed output with a two-byte header, written by flushOutput, and an Adler-32 trailer,
 * written by flushBuffer. The checksum covers the bytes passed to write.
 */
package app.text;

import java.io.IOException;
import java.io.OutputStream;

public class ZlibOutputStream extends CompressingOutputStream {
  public Adler32Checksum checksum;

  public ZlibOutputStream(OutputStream output) {
    super(output);
    checksum = new Adler32Checksum();
  }

  @Override
  public void write(byte[] data, int offset, int length) throws IOException {
    super.write(data, offset, length);
    // The checksum is updated after the superclass write, so a write that throws leaves those
    // bytes out of the checksum.
    checksum.update(data, offset, length);
  }

  @Override
  public void flushBuffer() throws IOException {
    byte[] adlerBytes = checksum.toBytes();
    super.out.write(adlerBytes, 0, adlerBytes.length);
  }

  @Override
  public void flushOutput() throws IOException {
    super.out.write(zlibHeader, 0, 2);
  }

  public static byte[] zlibHeader = new byte[] {
      (byte) 0x78,
      (byte) 0x9c
  };
}
