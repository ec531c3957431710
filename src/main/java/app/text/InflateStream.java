package app.text;

/** Any one element, whatever its tag, written back as it was read. */
public class InflateStream extends BaseCodec {
    public InflateStream() {
        setCheckTag(false);
    }

    @Override
    public void onComplete() {
        offset = tag;
    }
}
