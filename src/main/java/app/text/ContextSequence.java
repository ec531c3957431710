package app.text;

/** The TBSCertificate of a certificate (CompositeElement), kept as its encoded content. */
public class ContextSequence extends BaseCodec {
    public ContextSequence() {
        offset = 0x30;
    }
}
