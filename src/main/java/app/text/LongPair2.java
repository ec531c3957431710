package app.text;

/**
 * Pair of longs.
 */
public class LongPair2 extends Atom {
    public long first;
    public long second;

    public LongPair2() {
        type = 21;
        return;
    } // End of LongPair2 init


    public LongPair2(long first, long second) {
        type = 21;
        this.first = first;
        this.second = second;
        return;
    } // End of LongPair2 init


    @Override
    public String toString() {
        String out = StringDecoder.unscrambleString("", 381, 32, 115) + this.first +
            StringDecoder.unscrambleString("", 413, 17, 29) +
            this.second + "";
        return out;
    } // End of toString


    @Override
    public void write(ReadResultImpl u) {
        u.writeByte((byte) 21);
        u.writeLong(this.first);
        u.writeLong(this.second);
        return;
    } // End of write


    @Override
    public void read(ReadResultImpl u) {
        this.first = u.readPackedLong((int[]) null);
        this.second = u.readPackedLong((int[]) null);
        return;
    } // End of read

} // End of LongPair2 class
