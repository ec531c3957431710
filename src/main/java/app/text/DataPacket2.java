/*
 * Holds a close-style packet with a type code, a numeric code, a count and a byte payload, and
 * moves it to and from a ReadResultImpl stream. write emits the type byte, the code, the count
 * only for type 28, then the length-prefixed payload. read does not read the type, so the type
 * must already be set through the one-argument constructor; it then fills the other fields in the
 * same order. getLabel turns the payload or code into text, and toString builds on it.
 */
package app.text;

public class DataPacket2 extends Atom {
  public long value;
  public int count;
  public byte[] data;

  /**
   * read never reads the type itself, so the type set here decides whether a count is read.
   */
  public DataPacket2(int i) {
    type = i;
  }

  /**
   * The reason string becomes the payload through AsciiCodec, and frameType is stored in count.
   */
  public DataPacket2(int closeType, long errorCode, String reason, int frameType) {
    type = closeType;
    value = errorCode;
    count = frameType;
    data = AsciiCodec.encode(reason);
  }

  @Override
  public void write(ReadResultImpl readResultImpl) {
    // Type 28 differs only by the count written between the code and the payload.
    if (type != 28) {
      readResultImpl.writeByte((byte) type);
      readResultImpl.writeLong(value);
      readResultImpl.writeLength(data);
    } else {
      readResultImpl.writeByte((byte) type);
      readResultImpl.writeLong(value);
      readResultImpl.writeLong((long) count);
      readResultImpl.writeLength(data);
    }
  }

  @Override
  public void read(ReadResultImpl readResultImpl) {
    value = readResultImpl.readPackedLong((int[]) null);
    // only type 28 carries the count field
    if (type == 28) count = (int) readResultImpl.readPackedLong((int[]) null);
    // The payload length comes first, then that many bytes are read.
    int j = (int) readResultImpl.readPackedLong((int[]) null);
    data = readResultImpl.readBytes(j);
  }

  @Override
  public String toString() {
    String str =
        ""
            + StringDecoder.unscrambleString("", 1062, 11, 78)
            + (type == 28
                ? StringDecoder.unscrambleString("", 1073, 4, 19)
                : StringDecoder.unscrambleString("", 1077, 11, 49))
            + StringDecoder.unscrambleString("", 1088, 13, 19)
            + value;
    // A zero count is left out of the text, which is the default for types other than 28.
    if (count > 0) str += StringDecoder.unscrambleString("", 1101, 13, 54) + count;
    // When the payload is empty, the label is used instead, so the text falls back to a
    // description of the numeric code.
    str +=
        data != null && data.length > 0
            ? StringDecoder.unscrambleString("", 1114, 10, 111) + AsciiCodec.decode(data)
            : StringDecoder.unscrambleString("", 1124, 14, 88) + getLabel();
    str += "";
    return str;
  }

  @Override
  public boolean isEmpty() {
    // Always false, whatever the fields hold.
    return false;
  }

    public int index;

    /**
     * The checks run in order: a non-empty payload comes first, then any type other than 28 gets
     * one fixed text, and only type 28 looks at the code.
     */
    public String getLabel() 
    {
        if((data != null) && (data.length > 0))
            return AsciiCodec.decode(data);
        if(super.type != 28)
            return StringDecoder.unscrambleString("", 595, 20, 47);
        // Codes 256 to 511 map to a formatted offset, so 300 gives IntFormat.format(44, true).
        if(value >= 256L && value <= 511L)
            return IntFormat.format((int)(value - 256L), true);
        // Codes 0 to 16 each have their own text, while negative codes, codes 17 to 255 and codes
        // above 511 reach the final fallback.
        if(value == 0L)
            return StringDecoder.unscrambleString("", 615, 8, 23);
        if(value == 1L)
            return StringDecoder.unscrambleString("", 623, 20, 13);
        if(value == 2L)
            return StringDecoder.unscrambleString("", 643, 27, 4);
        if(value == 3L)
            return StringDecoder.unscrambleString("", 670, 18, 81);
        if(value == 4L)
            return StringDecoder.unscrambleString("", 688, 23, 75);
        if(value == 5L)
            return StringDecoder.unscrambleString("", 711, 38, 77);
        if(value == 6L)
            return StringDecoder.unscrambleString("", 749, 20, 27);
        if(value == 7L)
            return StringDecoder.unscrambleString("", 769, 20, 100);
        if(value == 8L)
            return StringDecoder.unscrambleString("", 789, 29, 107);
        if(value == 9L)
            return StringDecoder.unscrambleString("", 818, 32, 127);
        if(value == 10L)
            return StringDecoder.unscrambleString("", 850, 26, 76);
        if(value == 11L)
            return StringDecoder.unscrambleString("", 876, 22, 27);
        if(value == 12L)
            return StringDecoder.unscrambleString("", 898, 17, 30);
        if(value == 13L)
            return StringDecoder.unscrambleString("", 915, 29, 42);
        if(value == 14L)
            return StringDecoder.unscrambleString("", 944, 32, 18);
        if(value == 15L)
            return StringDecoder.unscrambleString("", 976, 39, 107);                    
        if(value == 16L)
            return StringDecoder.unscrambleString("", 1015, 29, 83);
        else
            return StringDecoder.unscrambleString("", 1044, 18, 77);
    }
}
