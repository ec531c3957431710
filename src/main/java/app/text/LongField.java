/*
 * Holds one long value under type code 22: write emits the type byte and then the long, while read
 * fills value through the packed-long reader.
 */
package app.text;

public class LongField extends Atom {
  public long value;

  public LongField() {
    type = 22;
  }

  @Override
  public String toString() {
    return new StringBuilder().append(StringDecoder.unscrambleString("",430, 30, 13)).append(value).append(StringDecoder.unscrambleString("",460, 17, 103)).append(type == 22).append("").toString();}

  @Override
  public void write(ReadResultImpl u) {
    u.writeByte((byte) type);
    u.writeLong(value);
  }

  @Override
  public void read(ReadResultImpl u) {
    value = u.readPackedLong((int[]) null);
  }
}
