package app.text;

/** A content whose OCTET STRING goes to a ChunkConsumer as it is read (ConstructedEncoder). */
public class PrimitiveCodec extends ConstructedEncoder {
    public PrimitiveCodec(ChunkConsumer consumer) {
        super(consumer);
    }
}
