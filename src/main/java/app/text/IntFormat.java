package app.text;

import java.io.File;

public class IntFormat {
	
	public static String decodeInts(int id2, int key1, int key2) {
		return StringDecoder.unscrambleString("", id2, key1, key2);
	}

	/**
	 * Joins two path pieces. Returns the second piece when the first is empty
	 * or when the second one starts with a separator.
	 */
	public static String joinPaths(String path1, String path2) {
		if(path1 == null || path1.length() == 0)
			return path2;
		else if(path2 == null || path2.length() == 0)
			return path1;
		else if(path2.startsWith("") || path2.startsWith(""))
			return path2;
		
		path1 = path1.replaceAll("", "");
		path2 = path2.replaceAll("", "");
		if(!path1.endsWith("")) path1 += "";
		return (path1+path2).replaceAll("", File.separator.replaceAll("", StringDecoder.unscrambleString("", 46, 4, 91)));
	}

    // Delegates to StringDecoder with an empty string and the three values.
    public static String joinInts(int i, int i1, int i2) {
        return StringDecoder.unscrambleString("",
                i, i1, i2);
    }

    public static String decodeTriple(int paramA, int paramB, int paramC) {
        String prefix1 = "";
        return StringDecoder.unscrambleString(prefix1, paramA, paramB, paramC);
    }

    public static String decodeTripleSecondary(int paramA, int paramB, int paramC) {
        String prefix2 = "";
        return StringDecoder.unscrambleString(prefix2, paramA, paramB, paramC);
    }

    /**
     * Passes an empty string and the three integers to
     * StringDecoder.unscrambleString and returns its result.
     */
    static public String formatTriplet(int red, int green, int blue) {
        String str = StringDecoder.unscrambleString("", red, green, blue);
        return str;
    }

    // The number in hexadecimal with a 0x prefix, or in decimal.
    public static String format(int value, boolean hex) {
        return hex ? "0x" + Integer.toHexString(value) : Integer.toString(value);
    }

    // The flags of HKDF-Expand-Label (CipherSpec2.hkdfExpand) as TLS 1.3 and QUIC use it.
    public static final int FLAGS_DEFAULT = 0;

    // The Finished labels of TLS (client, server), the SSL 3.0 sender codes, and the contexts of TLS 1.3's
    // CertificateVerify signatures (client, server).
    public static final byte[] clientFinishedLabel = AsciiCodec.toBytes("client finished");
    public static final byte[] serverFinishedLabel = AsciiCodec.toBytes("server finished");
    public static final byte[] clientSenderSsl3 = {0x43, 0x4c, 0x4e, 0x54};
    public static final byte[] serverSenderSsl3 = {0x53, 0x52, 0x56, 0x52};
    public static final byte[] clientVerifyContext = AsciiCodec.toBytes("TLS 1.3, client CertificateVerify");
    public static final byte[] serverVerifyContext = AsciiCodec.toBytes("TLS 1.3, server CertificateVerify");

    // The digest of a TLS signature scheme: the hash byte of a (hash, signature) pair, the last byte of an
    // RSA-PSS scheme (0x0804 to 0x0806, 0x0809 to 0x080b).
    public static String describeCode(int scheme) {
        int hash = scheme >> 8 == 8 ? 4 + ((scheme & 0xff) - 4) % 5 : scheme >> 8;
        switch (hash) {
            case 2:
                return "SHA-1";
            case 4:
                return "SHA-256";
            case 5:
                return "SHA-384";
            case 6:
                return "SHA-512";
            default:
                throw new ProtocolException(null, 276, "no digest for signature scheme " + format(scheme, true));
        }
    }

    // The digest that a signature of the scheme is made with.
    public static String formatCode(int scheme) {
        return describeCode(scheme);
    }
}
