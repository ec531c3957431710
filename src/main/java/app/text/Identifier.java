package app.text;

/**
 * The protected header of a JWE message as its content cipher reads it: the key management algorithm ("alg"), the
 * content encryption algorithm ("enc", RFC 7518 section 5.1), the compression ("zip") and the header as sent, the
 * BASE64URL text that is the additional authenticated data.
 */
public class Identifier {
    public String algorithm = "";
    public String encryption = "";
    public String compression = "";
    public String encoded = "";

    // Direct use of a shared key and direct key agreement send no encrypted key
    public boolean rethrowPending() {
        return algorithm.equals("dir") || algorithm.equals("ECDH-ES");
    }

    // Without a key management algorithm the encrypted key is not looked at
    public boolean allowsStreams() {
        return algorithm.length() == 0;
    }

    // The content encryption key's length in bytes (for CBC-HMAC, MAC key and AES key together)
    public int blockSize() {
        switch (encryption) {
            case "A128GCM":
                return 16;
            case "A192GCM":
                return 24;
            case "A256GCM":
            case "A128CBC-HS256":
                return 32;
            case "A192CBC-HS384":
                return 48;
            case "A256CBC-HS512":
                return 64;
            default:
                return 0;
        }
    }

    public String getName() {
        return compression;
    }

    public void getContents(TextBuffer aad) {
        aad.appendString(encoded);
    }

    // AES-GCM
    public boolean usesBlockMode() {
        return encryption.endsWith("GCM") && blockSize() > 0;
    }

    // AES-CBC with HMAC-SHA-2
    public boolean isAvailable() {
        return encryption.contains("CBC-HS") && blockSize() > 0;
    }
}
