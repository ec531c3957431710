package app.text;

/** The name MessageCodec gives the OCTET STRING of its encrypted key. */
public class Asn1Base extends ByteArrayRecord {
}
