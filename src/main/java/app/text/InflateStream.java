package app.text;

/** Any one element, whatever its tag (ByteArrayBox keeps the bytes it was read from). */
public class InflateStream extends BaseCodec {
    public InflateStream() {
        setCheckTag(false);
    }
}
