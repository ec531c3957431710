package app.text;

/**
 * The library's EC engine for keys held as EcKeyData (the default one; SignatureVerifier serves
 * compliance mode): key generation, ECDSA and EdDSA verification and the agreed secret, with the
 * curve arithmetic of the platform's JCA.
 */
public class CipherCore extends CryptoBase {
    public EcKeyData params = new EcKeyData();
    public EcKeyData keyData = params;
    public SignatureVerifier keys;

    public void setKey(EcKeyData key) throws CryptoException {
        params = keyData = key;
        reset();
    }

    // Drops the JCA keys made from keyData; the next use makes them again.
    public void reset() {
        keys = null;
    }

    SignatureVerifier keys() throws CryptoException {
        if (keys == null) {
            keys = new SignatureVerifier(EcKeyData.label);
            keys.setKeyData(keyData);
        }
        return keys;
    }

    // A new key pair on the curve params.encodedLength.
    public EcKeyData generate(boolean withPrivate) {
        SignatureVerifier generator = new SignatureVerifier(EcKeyData.label);
        generator.length = params.encodedLength;
        return (EcKeyData) generator.build(withPrivate);
    }

    public Object build(boolean withPrivate) {
        return generate(withPrivate);
    }

    // ECDSA over a hash as it is, or EdDSA over a message.
    public boolean verify(byte[] data, byte[] signature) throws CryptoException {
        return keys().verify(data, "", signature, false);
    }

    // EdDSA with its variants: prehash (Ed25519ph, Ed448ph) and a context.
    public boolean verifyTag(byte[] data, byte[] signature, boolean prehash, byte[] context) throws CryptoException {
        java.security.spec.EdDSAParameterSpec parameters = null;
        if (prehash || context != null) {
            parameters = context == null ? new java.security.spec.EdDSAParameterSpec(prehash)
                    : new java.security.spec.EdDSAParameterSpec(prehash, context);
        }
        return keys().verify(CryptoContext.ALIAS_TYPE, null, parameters, data, signature);
    }

    // The agreed secret of a private value and the peer's public key, on the peer's curve.
    public static byte[] combine(byte[] privateValue, EcKeyData peer, boolean unused) throws CryptoException {
        EcKeyData own = new EcKeyData();
        own.encodedLength = peer.encodedLength;
        if (peer.isSecretKind()) {
            own.encodedData = privateValue;
        } else {
            own.inputBlock = privateValue;
        }
        return SignatureVerifier.deriveSecret(own, peer, EcKeyData.label, false, false, null);
    }
}
