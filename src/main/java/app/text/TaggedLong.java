/*
 * Atom with type code 18 that holds one long value.
 */
package app.text;

public class TaggedLong extends Atom {
    public long value;

    public TaggedLong() {
        type = 18;
    }

    @Override
    public String toString() {
        return StringDecoder.unscrambleString("", 326, 26, 97) + value + "";
    }

    @Override
    public void write(ReadResultImpl codec) {
        codec.writeByte((byte) type);
        codec.writeLong(value);
    }

    @Override
    public void read(ReadResultImpl codec) {
        value = codec.readPackedLong((int[]) null);
    }
}
