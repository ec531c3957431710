/*
 * Wraps a byte array as a codec value whose offset is 4 in both constructors.
 */
package app.text;

public class ByteArrayRecord extends BaseCodec {
    public ByteArrayRecord() {
        this.offset = 4;
    }

    public ByteArrayRecord(byte[] bytes) {
        super();
        this.offset = 4;
        this.value = bytes;
    }

    @Override  // app.text.BaseCodec
    public void writeTo(BitWriter writer) {
        // Passes the stored offset of 4 to the writer along with the bytes.
        writer.writeBytes(this.value, this.offset);
    }
}
