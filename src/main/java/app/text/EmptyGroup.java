package app.text;

/** The content of Asn1Codec's ContentInfo, any one element kept as it was read. */
public class EmptyGroup extends BaseCodec {
    public EmptyGroup() {
        setCheckTag(false);
    }

    @Override
    public void onComplete() {
        offset = tag;
    }
}
