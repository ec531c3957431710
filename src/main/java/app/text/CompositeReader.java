/*
 * Reads a header, a body and a trailer in that fixed order, and writes them back as one nested
 * unit whose flags come from offset (48 unless changed).
 */
package app.text;

public class CompositeReader extends BaseCodec {
    public EngineImpl header;
    public SetNode body;
    public Asn1Sequence trailer;

    public CompositeReader(ChunkConsumer chunkConsumer) {
        this.header = new EngineImpl();
        this.body = new SetNode();
        this.offset = 48;
        this.trailer = new Asn1Sequence(chunkConsumer);
    }

    @Override
    public void writeTo(BitWriter bitWriter) {
        BitWriter bitWriter2 = new BitWriter();
        bitWriter2.writeInteger(this.header.value, this.header.offset);
        this.body.writeTo(bitWriter2);
        this.trailer.writeTo(bitWriter2);
        bitWriter2.flags = this.offset;
        bitWriter.writeBytes(bitWriter2.encode());
    }

    @Override
    public int readContent(byte[] bArr, int i) {
        i = this.header.readValue(bArr, i);
        // Stops at the first part that is not complete and returns the index reached, so
        // finishContent runs only once all three parts are complete.
        if (!this.header.complete) {
            return i;
        }
        i = this.body.readValue(bArr, i);
        if (!this.body.complete) {
            return i;
        }
        i = this.trailer.readValue(bArr, i);
        if (!this.trailer.complete) {
            return i;
        }
        return finishContent(bArr, i);
    }
}
