package app.text;

/**
 * Content types of a ContentInfo (PKCS#7, RFC 5652, RFC 5083), by the class CipherRecordLayer reads
 * each with, and the OIDs of the Ed25519 and Ed448 keys (RFC 8410). The tree doesn't tell which
 * types PrimitiveCodec, ChunkedStreamFilter, RecordDecoder and FixedWidthField read: those stay null.
 */
public final class Identifiers {
    public static final String CONSTRUCTED_ENCODER = "1.2.840.113549.1.7.1";
    public static final String FRAME = "1.2.840.113549.1.7.2";
    public static final String COMPOSITE_READER = "1.2.840.113549.1.7.3";
    public static final String SIGNATURE_ALGORITHM_ENCODER = "1.2.840.113549.1.7.6";
    public static final String TAGGED_SEQUENCE = "1.2.840.113549.1.9.16.1.23";
    public static final String PRIMITIVE_CODEC = null;
    public static final String CHUNKED_STREAM_FILTER = null;
    public static final String RECORD_DECODER = null;
    public static final String FIXED_WIDTH_FIELD = null;
    public static final String ED25519_OID = FrameTypes.textConstant22;
    public static final String ED448_OID = FrameTypes.textConstant23;
}
