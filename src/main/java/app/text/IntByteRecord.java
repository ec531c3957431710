/*
 * Packs an int and then one byte into the payload that Message2 handles, so parse reads fields
 * after the base call and toBytes sets them before it.
 */
package app.text;


public class IntByteRecord extends Message2 {
    public int number = 0;
    public int flag = 0;

    @Override
    public void parse(byte[] mb) {
        super.parse(mb);
        BitBuffer bb = new BitBuffer(payload);
        number = bb.readInt();
        // Masking keeps the flag in 0 to 255.
        flag = bb.readByte() & 255;
    }

    @Override
    public byte[] toBytes() {
        BitBuffer bb = new BitBuffer();
        bb.writeInt(number);
        bb.writeByte((byte) flag);
        super.majorVersion = 2;
        super.payload = bb.toByteArray();
        return super.toBytes();
    }
}
