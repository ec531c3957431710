/*
 * Adapts an RsaPadding engine to CipherEngine3. setParams swaps in a new engine loaded from the
 * given key parameters and keeps those parameters for getParams. Every operation then delegates to
 * whichever engine is current.
 */
package app.text;

public class CipherWrapper2 implements CipherEngine3 {
    public RsaPadding engine = new RsaPadding();
    public RsaKeyParams keyParams = new RsaKeyParams();

    @Override
    public void reset() {
        // Clears the engine's key numbers but leaves keyParams alone, so getParams still returns
        // the last parameters set.
        this.engine.bigIntG = null;
        this.engine.publicExponent = null;
        this.engine.privateExponent = null;
        this.engine.bigIntD = null;
        this.engine.bigIntE = null;
        this.engine.crtCoefficient = null;
        this.engine.bigIntF = null;
        this.engine.bigIntH = null;
    }

    @Override
    public boolean verify(byte[] unused, byte[] signature, String paddingScheme, boolean useOaep, String digestName, int saltLength, boolean keepDigest) throws CryptoException {
        // The first argument is passed on third, after signature and paddingScheme.
        return this.engine.verifySignature(signature, paddingScheme, unused, useOaep, digestName, saltLength, keepDigest);
    }

    @Override
    public void setParams(RsaKeyParams params) {
        // A fresh engine is built instead of reloading the old one, so no values from an earlier
        // key remain.
        this.engine = new RsaPadding(false);
        this.engine.loadKeySpec(params);
        this.keyParams = params;
    }

    @Override
    public byte[] encrypt(byte[] data, String algorithm, boolean useOaep, String digestName, int saltLength) throws CryptoException {
        if (useOaep) {
            // With OAEP, digestName and saltLength are used; otherwise they are ignored and
            // algorithm is mapped to a byte value for applyPrivatePadding.
            return this.engine.oaepEncode(data, algorithm, digestName, saltLength);
        }
        return this.engine.applyPrivatePadding(data, RsaPadding.bytesForName(algorithm));
    }

    @Override
    public byte[] encryptWithKey(byte[] data, boolean useBlinding, byte[] key, String cipherSuite, String fpe25519) throws CryptoException {
        return this.engine.pad(data, useBlinding, key, cipherSuite, fpe25519);
    }

    @Override
    public RsaKeyParams getParams() {
        return this.keyParams;
    }

    @Override
    public byte[] decryptWithKey(byte[] data, boolean useBlinding, byte[] key, String cipherSuite, String fpe25519) throws CryptoException {
        return this.engine.unpad(data, useBlinding, key, cipherSuite, fpe25519);
    }
}
