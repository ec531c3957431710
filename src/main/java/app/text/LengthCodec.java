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
public abstract class LengthCodec extends BitBuffer {

  public LengthCodec() {};
  public LengthCodec(byte[] bytes) { super(bytes); }

  // Number of bytes a variable-length integer needs for the value, or -1 if it is too large.
  public static int encodedSize(long value){
    if (value < 0) {
      throw new ProtocolException(null, -1, StringDecoder.unscrambleString("",4453,41,92)+value);
    } else if (value <= 0x3f) {
      return 1;
    } else if (value <= 0x3fff) {
      return 2;
    } else if (value <= 0x3fffffff) {
      return 4;
    } else if (value <= 0x3fffffffffffffffL) {
      return 8;
    }
    return -1;
  }

    // The reader of the varints, ReadResultImpl's.
    public abstract long readPackedLong(int[] outConsumed);

    // Reads the value twice: the first read's result, cut to an int, must match the length reported through the second read.
    public long readLongChecked()
    {
        int i = (int) readPackedLong((int[]) null);
        int[] subLenRef = new int[1];
        long l = readPackedLong(subLenRef);
        if (i != subLenRef[0])
            throw new ProtocolException(null, -1, StringDecoder.unscrambleString("", 4607, 52, 127));
        else
            return l;
    }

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
            StringDecoder.unscrambleString("", 4494, 40, 51));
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
