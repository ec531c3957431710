/*
 * Holds one long value that reset encodes into the inherited data bytes and flush decodes back
 * from them.
 */
package app.text;

public class LongRecord extends Message3 {

    /**
     * Stays -1 until flush decodes data or a caller assigns it.
     */
    public long value = -1;

    public LongRecord() {
        size = 13;
    }

    @Override
    public String toString() {
        String s = StringDecoder.unscrambleString("", 1155, 25, 44)
                + data.length
                + StringDecoder.unscrambleString("", 1180, 10, 109)
                + value
                + "";
        return s;
    }

    @Override
    public void reset() {
        ReadResultImpl readresultimpl = new ReadResultImpl();

        // Set value before calling reset, since the bytes are built from its current value.
        readresultimpl.writeLength(value);
        setData(readresultimpl.toByteArray());
    }

    @Override
    public void flush() {
        ReadResultImpl readresultimpl = new ReadResultImpl(data);

        // Overwrites value from the current data bytes.
        value = readresultimpl.readPackedLong((int[]) null);
    }
}
