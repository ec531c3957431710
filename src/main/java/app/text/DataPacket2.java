package app.text;

public class DataPacket2 extends Atom {
  public long value;
  public int count;
  public byte[] data;

  public DataPacket2(int i) {
    type = i;
  }

  public DataPacket2(int i, long l, String s, int i2) {
    type = i;
    value = l;
    count = i2;
    data = AsciiCodec.encode(s);
  }

  @Override
  public void write(ReadResultImpl readResultImpl) {
    if (count == 0) {
      readResultImpl.writeByte((byte) 29);
      readResultImpl.writeLong(value);
      readResultImpl.writeBytes(data);
    } else {
      readResultImpl.writeByte((byte) 29);
      readResultImpl.writeLong(value);
      readResultImpl.writeLong((long) count);
      readResultImpl.writeBytes(data);
    }
  }

  @Override
  public void read(ReadResultImpl readResultImpl) {
    value = readResultImpl.readPackedLong((int[]) null);
    // only type 28 carries the count field
    if (type == 28) count = (int) readResultImpl.readPackedLong((int[]) null);
    int j = (int) readResultImpl.readPackedLong((int[]) null);
    data = readResultImpl.readBytes(j);
  }

  @Override
  public String toString() {
    String str =
        ""
            + StringCipher.unscrambleString("", 1062, 11, 78)
            + (type == 28
                ? StringCipher.unscrambleString("", 1073, 4, 19)
                : StringCipher.unscrambleString("", 1077, 11, 49))
            + StringCipher.unscrambleString("", 1088, 13, 19)
            + value;
    if (count > 0) str += StringCipher.unscrambleString("", 1101, 13, 54) + count;
    str +=
        data != null && data.length > 0
            ? StringCipher.unscrambleString("", 1114, 10, 111) + AsciiCodec.decode(data)
            : StringCipher.unscrambleString("", 1124, 14, 88) + getLabel();
    str += "";
    return str;
  }

  @Override
  public boolean isEmpty() {
    return false;
  }
}
