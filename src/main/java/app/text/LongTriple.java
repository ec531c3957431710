/*
 * Holds three long values as an atom with type code 4. It writes a tag byte and then the values to
 * a ReadResultImpl, and reads them back in the order first, second, third.
 */
package app.text;

public class LongTriple extends Atom {

    public long first;
    public long second;
    public long third;

    public LongTriple() {
        // Type code 4 matches the tag byte that write emits.
        type = 4;
    }

    public LongTriple(long a, long b, long c) {
        type = 4;
        this.first = a;
        this.second = b;
        this.third = c;
    }

    @Override
    public String toString() {
        return StringDecoder.unscrambleString("", 59, 25, 33) + first + StringDecoder.unscrambleString("", 84, 16, 5) + second + StringDecoder.unscrambleString("", 100, 13, 3) + third + "";
    }

    @Override
    public void write(ReadResultImpl object) {
        object.writeByte((byte) 4);
        object.writeLong(first);
        object.writeLong(second);
        object.writeLong(third);
    }

    @Override
    public void read(ReadResultImpl object) {
        // The reads follow the same field order as write, so reordering these lines would swap the
        // values.
        first = object.readPackedLong((int[]) null);
        second = object.readPackedLong((int[]) null);
        third = object.readPackedLong((int[]) null);
    }
}
