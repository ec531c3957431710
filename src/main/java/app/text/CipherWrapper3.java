/*
 * Adapts a SignatureVerifier to the Response interface. Verification, MAC computation and secret
 * derivation all run through the current core, whose private and public keys feed the secret
 * derivation. setKey replaces the core and records the key data, while reset clears the core's
 * keys in place, so later calls use a core without keys.
 */
package app.text;

public class CipherWrapper3 implements Response {
    public SignatureVerifier core;
    public EcKeyData keyData;

    public CipherWrapper3() {
        this.core = new SignatureVerifier(StringDecoder.unscrambleString("", 0, 5, 25));
        this.keyData = new EcKeyData();
    }

    @Override
    public void reset() {
        SignatureVerifier core = this.core;
        core.privateKey = null;
        core.publicKey = null;
    }

    @Override
    public void setKey(EcKeyData keyData) throws CryptoException {
        // setKey builds a fresh verifier instead of reusing the constructor's one, and loads the
        // keys into it before storing keyData.
        this.core = new SignatureVerifier(StringDecoder.unscrambleString("", 5, 5, 66));
        this.core.setKeyData(keyData);
        this.keyData = keyData;
    }

    @Override
    public boolean verify(byte[] message, byte[] signature) throws CryptoException {
        return this.core.verify(message, "", signature, false);
    }

    @Override
    public boolean verifyTag(byte[] a, byte[] b, boolean v, byte[] c) throws CryptoException {
        // verifyTag always throws, whatever its arguments.
        throw new CryptoException(StringDecoder.unscrambleString("", 54, 44, 80));
    }

    @Override
    public byte[] deriveKey(EcKeyData keyData, int macBits, byte[] a, byte[] b, byte[] c) throws CryptoException {
        SignatureVerifier core = this.core;
        core.getClass();
        // A macBits value of 12 is rejected before any secret is derived.
        if (macBits == 12) {
            throw new CryptoException(StringDecoder.unscrambleString("", 968, 30, 46));
        }
        // The shared secret comes from this instance's own keys combined with the given keyData,
        // and the MAC is then computed from it together with a, b and c.
        return HmacHelper.computeMac(macBits, a, SignatureVerifier.deriveSecret((EcKeyData) core.toKeyContainer(core.privateKey, core.publicKey), keyData, "", false, false, null), b, c);
    }

    @Override
    public byte[] deriveSecret(EcKeyData keyData, String str, byte[] a, byte[] b, byte[] c, byte[] dd, byte[] ee) throws CryptoException {
        SignatureVerifier core = this.core;
        core.getClass();
        // The five inputs are joined in order and passed as the final argument to deriveSecret.
        byte[] m = EcKeyData.concatBytes(a, b, c, dd, ee);
        byte[] bytes = SignatureVerifier.deriveSecret((EcKeyData) core.toKeyContainer(core.privateKey, core.publicKey), keyData, str, false, true, m);
        // The length in bytes is the bit size for str divided by 8, so 256 bits gives 32 bytes. A
        // length longer than the derived secret throws.
        int x = HmacHelper.macBits(str) / 8;
        if (x > bytes.length) {
            throw new CryptoException(StringDecoder.unscrambleString("", 930, 38, 34));
        }
        // truncate if the requested length is shorter
        if (x != bytes.length) {
            byte[] newBytes = new byte[x];
            System.arraycopy(bytes, 0, newBytes, 0, x);
            bytes = newBytes;
        }
        return bytes;
    }

    @Override
    public EcKeyData getKeyData() {
        return this.keyData;
    }
}
