/*
 * A box holding either raw bytes or an integer. readContent copies length bytes when length is
 * positive, and writeTo writes those bytes, or value when none were stored.
 */
package app.text;

public class BufferedPayload extends SizeBox {

    public byte[] data = null;

    @Override
    public void writeTo(BitWriter writer) {
        if (this.data != null) {
            writer.writeBytes(this.data, this.offset);
        } else {
            writer.writeInteger(this.value, this.offset);
        }
    }

    @Override
    public int readContent(byte[] buf, int offset) {
        if (this.length > 0) {
            this.data = ByteUtil.copyRange(buf, offset, this.length);
        }

        return super.readContent(buf, offset);
    }
}
