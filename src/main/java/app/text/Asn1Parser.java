package app.text;

/** The element inside RecordDecoder's OCTET STRING; start and end give the span it was read from. */
public class Asn1Parser extends BaseCodec {
    public Asn1Parser() {
        setCheckTag(false);
    }

    public int parseValue(byte[] data, int offset) {
        return readValue(data, offset);
    }
}
