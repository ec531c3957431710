package app.text;

/** OIDs that pick the content of public keys (KeyValueElement), other names and RSASSA-PSS parameters. */
public final class FrameTypes {
    // rsaEncryption, id-dsa, id-ecPublicKey, id-Ed25519, id-Ed448
    public static final String textConstant02 = "1.2.840.113549.1.1.1";
    public static final String idDsa = "1.2.840.10040.4.1";
    public static final String textConstant14 = StringConstants.textConstant14;
    public static final String textConstant22 = "1.3.101.112";
    public static final String textConstant23 = "1.3.101.113";
    // otherName types: user principal name (UTF8String) and GUID (OCTET STRING)
    public static final String textConstant47 = "1.3.6.1.4.1.311.20.2.3";
    public static final String textConstant48 = "1.3.6.1.4.1.311.25.1";
    // the otherName whose value TypedValue2 reads as NUL-terminated text: not known from the tree
    public static final String textHeaderName = null;
    // id-sha1, the default digest of RSASSA-PSS parameters
    public static final String textConstant50 = StringConstants.textConstant50;
}
