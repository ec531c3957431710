package app.text;

/**
 * Implements &lsquo;variable-length integer encoding&rsquo;. Encodes
 * unsigned integers from zero to 2<sup>62</sup>&minus;1 using only 1, 2,
 * 4 or 8 bytes. Smaller values can be stored in fewer bytes. The first 2
 * bits on the first byte indicate the total number of bytes
 * (&lsquo;00&rsquo; &rarr; 1, &lsquo;01&rsquo; &rarr; 2,
 * &lsquo;10&rsquo; &rarr; 4, &lsquo;11&rsquo; &rarr; 8). The remaining
 * bits of this first byte, and all the digits of any remaining bytes, are
 * used for the stored value.
 */
public class LengthCodec extends BitBuffer {

  /**
   * Encodes an unsigned integer using &lsquo;variable-length integer
   * encoding&rsquo;. The resulting bytes are written one by one using
   * <code>{@link #writeByte(byte)}</code>, most significant byte first.
   *
   * @param length
   *        length value between 0 and 2<sup>62</sup>&minus;1 (inclusive)
   * @throws ProtocolException
   *         {@code length} is outside the valid range
   */
  public void writeLength(long length) {
    int n = 0;

    // Write the 'payload' bytes of the resulting number.

    if (length < 0L || length > 0x3fL) // 00111111 (6 bits)
      if (length >= 0L && length <= 0x3fffL) { // 00111111 11111111 (14 bits)
        n = ((int) (((length >> 8) & 0xff) | 0x40));
        writeByte((byte) n);
        n = (int) (length & 0xff);
      } else if (length >= 0L && length <= 0x3fff_ffff) {
        writeByte((byte) (((length >> 24) & 0xff) | 0x80));
        writeByte((byte) ((length >> 16) & 0xff));
        writeByte((byte) ((length >> 8) & 0xff));
        n = (int) (length & 0xff);
      } else if (length >= 0L && length <= 0x3fff_ffff_ffff_ffffL) {
        writeByte((byte) (((length >> 56) & 0xff) | 0xc0));
        writeByte((byte) ((length >> 48) & 0xff));
        writeByte((byte) ((length >> 40) & 0xff));
        writeByte((byte) ((length >> 32) & 0xff));
        writeByte((byte) (((length >> 24) & 0xff)));
        writeByte((byte) ((length >> 16) & 0xff));
        writeByte((byte) ((length >> 8) & 0xff));
        n = (int) (length & 0xff);
      } else {
        throw new ProtocolException(null, -1,
            StringDecoder.decode("", 4494, 40, 51));
      }
    else
      n = (int) length;

    writeByte((byte) n);
  }

  /**
   * Encodes the length of a byte array using
   * <code>{@link #writeLength(long)}</code>, then writes the array
   * bytes.
   */
  public void writeLength(byte[] value) {
    writeLength((long) value.length);
    if (value.length > 0)
      writeBytes(value);
  }
}
