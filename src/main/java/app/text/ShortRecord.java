package app.text;

/** The [0] subject key identifier of a signer or recipient, kept as its content. */
public class ShortRecord extends BaseCodec {
    public ShortRecord() {
        offset = 0x80;
    }
}
