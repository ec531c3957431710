package app.text;

/** The IssuerAndSerialNumber of a signer or recipient, kept as its encoded content. */
public class ChunkA extends BaseCodec {
    public ChunkA() {
        offset = 0x30;
    }
}
