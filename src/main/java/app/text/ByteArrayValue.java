/*
 * Models a type-7 atom holding raw bytes: write emits the tag byte 7, then passes data to
 * writeLength. Read starts at the packed length, so the caller must consume the tag first.
 */
package app.text;

public class ByteArrayValue extends Atom {
    public byte[] data;

    public ByteArrayValue() {
        this.type = 7;
    }

    @Override
    public String toString() {
        return StringDecoder.unscrambleString("", 181, 22, 38) + this.data.length
                + StringDecoder.unscrambleString("", 203, 9, 26) + ByteFormat.format(this.data) + "";
    }

    @Override  // app.text.Atom
    public void write(ReadResultImpl writer) {
        writer.writeByte((byte) 7);
        writer.writeLength(this.data);
    }

    @Override  // app.text.Atom
    public void read(ReadResultImpl reader) {
        long length = reader.readPackedLong((int[]) null);
        // Java arrays need an int size, so larger values are refused; 2147483648 would otherwise
        // wrap negative in the cast.
        if (length < 0L || length > Integer.MAX_VALUE) {
            throw new IllegalStateException("Invalid byte array length: " + length);
        }
        this.data = reader.readBytes((int) length);
    }
}
