package app.text;

/** Base of SignedData: an element whose encoding callers ask for as toByteArray. */
public class AbstractV extends BaseCodec {
    public byte[] toByteArray() {
        return toBytes();
    }
}
