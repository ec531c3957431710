/*
 * Stores an atom of type 27 that carries raw content bytes. write emits the type byte and then the
 * bytes, while read takes only eight bytes and no type byte.
 */
package app.text;

public class RawDataBlock extends Atom {
    public byte[] contentBytes;

    public RawDataBlock() { super.type = 27; }

    @Override public void write(ReadResultImpl handler) {
        handler.writeByte((byte) 27);
        handler.writeBytes(contentBytes);
    }

    @Override public void read(ReadResultImpl handler) {
        contentBytes = handler.readBytes(8);
    }

    @Override public String toString() {
        return StringDecoder.unscrambleString("", 573, 22, 85) + ByteFormat.format(contentBytes) + "";
    }
}
