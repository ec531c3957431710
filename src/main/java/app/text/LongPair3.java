/*
 * Holds a pair of longs as an Atom whose type tag is 5. write emits the tag byte and then each
 * long as a varint. read takes just the two longs, in that same order, without the tag.
 */
package app.text;

public class LongPair3 extends Atom
{
    public long first;
    public long second;

    public LongPair3() {
        super.type = 5;
    }

    public LongPair3(final long first, final long second) {
        super.type = 5;
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        // Builds the text from two decoded fragments, with first and second placed around them.
        String result = StringDecoder.unscrambleString("", 113, 25, 123);
        result += this.first;
        result += StringDecoder.unscrambleString("", 138, 16, 9);
        result += this.second;
        result += "";
        return result;
    }

    @Override
    public void write(final ReadResultImpl codec) {
        codec.writeByte((byte) 5);
        codec.writeVarint(this.first);
        codec.writeVarint(this.second);
    }

    @Override
    public void read(final ReadResultImpl codec) {
        this.first = codec.readPackedLong((int[]) null);
        this.second = codec.readPackedLong((int[]) null);
    }
}
