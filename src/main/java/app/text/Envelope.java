package app.text;

/**
 * Sequence of two encoded fields.
 */
public class Envelope extends BaseCodec {
    public ByteArrayRecord head = new ByteArrayRecord();
    public BigEndianInt pair = new BigEndianInt();

    public Envelope() {
        this.offset = 48;
        return;
    } // End of Envelope init


    @Override
    public void writeTo(BitWriter writer) {
        BitWriter inner = new BitWriter();
        this.head.writeTo(inner);
        inner.writeInteger(this.pair.value, this.pair.offset);
        inner.flags = this.offset;
        writer.writeBytes(inner.encode());
        return;
    } // End of writeTo


    @Override
    public int readContent(byte[] data, int pos) {
        pos = this.head.readValue(data, pos);
        if (!this.head.complete) return pos;

        pos = this.pair.readValue(data, pos);
        if (!this.pair.complete) return pos;

        return this.finishContent(data, pos);
    } // End of readContent

} // End of Envelope class
