package app.text;

/**
 * The built-in certificate that SignedContainer checks a signed response against. It is in no file of the first
 * commit, so it stands empty: a caller gives SignedContainer.sessionKey.
 */
public class TrustedCertificate {
    public static final byte[] data = LineConstants.EMPTY_BYTES;
}
