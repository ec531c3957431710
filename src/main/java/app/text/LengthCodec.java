package app.text;

public class LengthCodec extends BitBuffer {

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

}
