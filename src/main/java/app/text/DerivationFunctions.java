package app.text;

/**
 * The key derivations after an EC key agreement (CryptoWrapper): the TLS 1.2 PRF of the shared secret with the
 * label and seed over SHA-256 (mode 13), SHA-384 (14) or SHA-512 (15), 48 bytes long (a master secret).
 */
public class DerivationFunctions {
    public static byte[] compute(int mode, byte[] label, byte[] secret, byte[] seed, byte[] previous) {
        String digest = mode == 13 ? "sha256" : mode == 14 ? "sha384" : mode == 15 ? "sha512" : null;
        if (digest == null) {
            throw new ProtocolException(null, 276, "unsupported key derivation " + mode);
        }
        return HalfSplitCipher.mgf1(new HalfSplitCipher.Hmac(digest, secret), ByteArrays.concat(label, seed), 48);
    }
}
