/*
 * Message whose payload is a single int counter, which parse decodes and toBytes writes back with
 * majorVersion set to 8.
 */
package app.text;

public class CounterCipherParams extends Message2 {

    public int counter = 0;

    @Override
    public void parse(byte[] data) {
        // The superclass fills payload first, and the counter is then read from it.
        super.parse(data);
        counter = new BitBuffer(this.payload).readInt();
    }

    @Override
    public byte[] toBytes() {
        BitBuffer pb = new BitBuffer();
        pb.writeInt(counter);
        // Set before super.toBytes so the serialized header carries this version.
        this.majorVersion = 8;
        this.payload = pb.toByteArray();
        return super.toBytes();
    }
}
