/*
 * Encodes its frames, which must all be BaseCodec, into one nested block tagged 0x31 and passes
 * the bytes to the parent.
 */
package app.text;

public class SequenceBlock extends ChunkReader {
        
    public SequenceBlock() {
        tag = 0x31;
    }
    
    @Override
    public BaseCodec newFrame() {
        return new BaseCodec();
    }
    
    @Override
    public void writeTo(BitWriter anEncoder) {
        
        BitWriter encoder = new BitWriter();
        
        for (int i = 0 ; i < frames.size(); i++) {
            // A frame of another type raises ProtocolException 222 before anything reaches the
            // parent writer.
            if (!(frames.get(i) instanceof BaseCodec)) {
                throw new ProtocolException(null, 222, StringDecoder.unscrambleString("", 0, 46, 69));
            }
            BaseCodec c = (BaseCodec)frames.get(i);
            c.writeTo(encoder);
        }
        
        encoder.flags = tag;
        
        anEncoder.writeBytes(encoder.encode());
        
    }
}
