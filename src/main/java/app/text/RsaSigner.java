/*
 * Signs data with an RSA private key that setParams loads from RsaKeyParams. The stream form reads
 * all of its input into memory and uses one digest for both the hash and MGF1. PKCS#1 v1.5 goes
 * through the inherited init, appendData and getSignedBytes path, while PSS builds its own
 * Signature.
 */
package app.text;

import java.io.InputStream;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;

/** RSA signatures with a key given as RsaKeyParams: PKCS#1 v1.5, or PSS with the digest's length as salt. */
public class RsaSigner extends SignatureVerifier {
    public RsaSigner() {
        super("RSA");
    }

    public void setParams(RsaKeyParams params) {
        loadParams(params);
    }

    public byte[] sign(InputStream input, String digest, boolean pss, int saltLength) {
        try {
            return sign(input.readAllBytes(), digest, pss, digest, saltLength);
        } catch (java.io.IOException e) {
            throw new ProtocolException(e, ProtocolException.messageOf(e));
        }
    }

    public byte[] sign(byte[] data, String digest, boolean pss, String mgfDigest, int saltLength) {
        try {
            if (!pss) {
                return sign(data, digest, false);
            }
            Signature signer = Signature.getInstance("RSASSA-PSS");
            int length = java.security.MessageDigest.getInstance(digest).getDigestLength();
            // A negative saltLength takes the digest's length, for example 32 bytes for SHA-256;
            // the trailer field is 1.
            signer.setParameter(new PSSParameterSpec(digest, "MGF1", new MGF1ParameterSpec(mgfDigest),
                    saltLength < 0 ? length : saltLength, 1));
            signer.initSign(privateKey);
            signer.update(data);
            return signer.sign();
        } catch (Exception e) {
            // Every failure here, including a CryptoException from the PKCS#1 path, becomes a
            // ProtocolException with code 278.
            throw new ProtocolException(e, 278, ProtocolException.messageOf(e));
        }
    }
}
