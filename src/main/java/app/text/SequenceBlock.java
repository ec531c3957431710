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
    public void writeTo(BerEncoder anEncoder) {
        
        BerEncoder encoder = new BerEncoder();
        
        for (int i = 0 ; i < frames.size(); i++) {
            if (!(frames.get(i) instanceof BaseCodec)) {
                throw new AppException(null, 222, ThreeDsUtils.unscrambleString("", 0, 46, 69));
            }
            BaseCodec c = (BaseCodec)frames.get(i);
            c.writeTo(encoder);
        }
        
        encoder.flags = tag;
        
        anEncoder.writeBytes(encoder.encode());
        
    }
}
