/*
 * Serializes a list of frames into one encoded block. Each frame writes itself into a temporary
 * writer, that writer's flags take the offset 49 set at construction, and its encoded bytes go to
 * the caller's writer.
 */
package app.text;

public class CompositeBlock extends ChunkReader {
    @Override
    public BaseCodec newFrame() {
        return new StructuredFrame();
    }

    @Override public void writeTo(BitWriter writer) {
        BitWriter header = new BitWriter();
        for (int index = 0; index < frames.size(); ++index) {
            // Frames are written in list order. The first frame that is not a StructuredFrame
            // throws ProtocolException, and nothing reaches the target writer.
            if (!(frames.get(index) instanceof StructuredFrame)) {
                throw new ProtocolException(null, 222, StringDecoder.unscrambleString("", 740, 37, 24));
            }
            ((StructuredFrame) frames.get(index)).writeTo(header);
        }
        header.flags = super.offset;
        writer.writeBytes(header.encode());
    }

    public CompositeBlock() {
        super.offset = 49;
    }
}
