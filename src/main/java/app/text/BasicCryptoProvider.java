/*
 * Adapts CipherEngine3 calls onto a SignatureVerifier: verify, encrypt, key wrap and key unwrap
 * forward to the engine, with encrypt mapped to sign.
 */
package app.text;

public class BasicCryptoProvider implements CipherEngine3 {
    public SignatureVerifier engine;
    public RsaKeyParams params;

    public BasicCryptoProvider() {
        this.engine = new SignatureVerifier(StringTable2.sliceText(0, 3, 87));
        this.params = new RsaKeyParams();
    }

    @Override public void reset() {
        // Clears the keys on the current engine but keeps params, so getParams still returns the
        // last value set.
        SignatureVerifier e = this.engine;
        e.privateKey = null;
        e.publicKey = null;
    }

    @Override public void setParams(RsaKeyParams params) {
        // Builds a fresh engine on each call, so state held by the previous engine is dropped.
        SignatureVerifier e = new SignatureVerifier(StringDecoder.unscrambleString("", 3, 3, 38));
        this.engine = e;
        e.loadParams(params);
        this.params = params;
    }

    @Override public boolean verify(byte[] sig, byte[] data, String algo, boolean detached, String charset, int encoding, boolean reverse) throws CryptoException {
        // Moves sig to the third argument and ignores charset, encoding and reverse.
        return this.engine.verify(data, algo, sig, detached);
    }

    @Override public byte[] encrypt(byte[] data, String algo, boolean reverse, String charset, int key) throws CryptoException {
        // Ignores charset and key and passes reverse through to sign.
        return this.engine.sign(data, algo, reverse);
    }

    @Override public byte[] encryptWithKey(byte[] data, boolean wrapKey, byte[] iv, String keyAlgo, String curveKey) throws CryptoException {
        return this.engine.wrapKey(data, wrapKey, iv, keyAlgo, curveKey);
    }

    @Override public RsaKeyParams getParams() { return this.params; }

    @Override public byte[] decryptWithKey(byte[] data, boolean unwrapKey, byte[] iv, String keyAlgo, String curveKey) throws CryptoException {
        return this.engine.unwrapKey(data, unwrapKey, iv, keyAlgo, curveKey);
    }
}
