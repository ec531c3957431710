package app.text;

/** OIDs of the DER structures (RFC 8017, RFC 5480, FIPS 180 registrations). */
public final class StringConstants {
    // id-mgf1
    public static final String textConstant06 = "1.2.840.113549.1.1.8";
    // id-ecPublicKey
    public static final String textConstant14 = "1.2.840.10045.2.1";
    // id-data, the content type Asn1Codec reads
    public static final String textConstant35 = "1.2.840.113549.1.7.1";
    // id-sha1, the default digest of MGF1
    public static final String textConstant50 = "1.3.14.3.2.26";
}
