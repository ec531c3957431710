package app.text;

/** The first element of TwoPartSequence, a SEQUENCE kept as its encoded content. */
public class StubCodec extends BaseCodec {
    public StubCodec() {
        offset = 0x30;
    }
}
