/*
 * Carries one integer count as the message payload: parse reads it from payload after the base
 * parse runs, and toBytes stores it with majorVersion 3 before the base serialization.
 */
package app.text;

public class StatefulStreamCipher extends Message2 {
    public int count = 0;

    @Override
    public void parse(byte[] data) {
        super.parse(data);

        BitBuffer buffer = new BitBuffer(payload);
        this.count = buffer.readInt();
    }

    @Override
    public byte[] toBytes() {
        BitBuffer buffer = new BitBuffer();
        buffer.writeInt(this.count);

        this.majorVersion = 3;
        this.payload = buffer.toByteArray();

        return super.toBytes();
    }
}
