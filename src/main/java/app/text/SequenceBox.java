/*
 * Encodes its frames one after another into a nested writer tagged 49 and throws ProtocolException
 * with code 222 when a frame is not a BaseCodec. Frames created through newFrame are SignedData
 * instances.
 */
package app.text;

public class SequenceBox extends ChunkReader {
    public boolean present;

    public SequenceBox() {
        this.tag = 49;
    }

    @Override
    public void writeTo(BitWriter bitWriter) {
        BitWriter bitWriter2 = new BitWriter();
        for (int i = 0; i < this.frames.size(); i++) {
            if (this.frames.get(i) instanceof BaseCodec) {
                ((SignedData) this.frames.get(i)).writeTo(bitWriter2);
            } else {
                throw new ProtocolException(null, 222, StringDecoder.unscrambleString("", 599, 61, 57));
            }
        }
        bitWriter2.flags = this.tag;
        bitWriter.writeBytes(bitWriter2.encode());
    }

    @Override
    public BaseCodec newFrame() {
        return new SignedData();
    }
}
