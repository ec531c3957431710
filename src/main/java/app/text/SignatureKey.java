/*
 * Two keys are equal when their algorithm OID strings match and their issuer, serial and key
 * identifier arrays match byte for byte. Two null arrays count as equal.
 */
package app.text;

import java.util.Arrays;

/** Identifies a signer: its digest algorithm, issuer, serial number and key identifier. */
public class SignatureKey {
    public SigningHeader algorithm;
    public byte[] issuer;
    public byte[] serial;
    public byte[] keyId;

    public SignatureKey(SigningHeader algorithm, byte[] issuer, byte[] serial, byte[] keyId) {
        this.algorithm = algorithm;
        this.issuer = issuer;
        this.serial = serial;
        this.keyId = keyId;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SignatureKey)) {
            return false;
        }
        SignatureKey key = (SignatureKey) other;
        return algorithm.algorithm.value.equals(key.algorithm.algorithm.value) && Arrays.equals(issuer, key.issuer)
                && Arrays.equals(serial, key.serial) && Arrays.equals(keyId, key.keyId);
    }

    /**
     * Hashes only the serial; equal keys have equal serial contents, so this stays consistent with
     * equals. A null serial hashes to 0.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(serial);
    }
}
