/*
 * Wraps a replaceable CipherCore engine and forwards key setup, signature checks and tag checks to
 * it, while adding two derivation paths of its own. Both deriveKey and deriveSecret reset the
 * shared engine, load the caller's key data into it and combine the engine's key with that key
 * data to form input key material. deriveKey then picks a branch by mode, and deriveSecret hashes
 * that material with the salts under a named digest. The engine field is the only state, so every
 * call through one instance works on the same engine until setKey replaces it.
 */
package app.text;

public class CryptoWrapper implements Response {

    public CipherCore engine = new CipherCore();

    @Override
    public void reset() {
        engine.keyData.reset();
    }

    @Override
    public void setKey(EcKeyData keyData) throws CryptoException {
        // A fresh engine is built before loading, so no key state from the previous engine carries
        // over.
        engine = new CipherCore();
        engine.setKey(keyData);
    }

    @Override
    public boolean verify(byte[] data, byte[] signature) throws CryptoException {
        return engine.verify(data, signature);
    }

    @Override
    public boolean verifyTag(byte[] data, byte[] tag, boolean transform, byte[] extraKey) throws CryptoException {
        return engine.verifyTag(data, tag, transform, extraKey);
    }

    @Override
    public byte[] deriveKey(EcKeyData withKey, int mode, byte[] algorithmParams,
                            byte[] info, byte[] salt) throws CryptoException {
        CipherCore core = engine;
        int action = mode;
        byte[] subMessage = algorithmParams;
        byte[] incomingKey = info;
        byte[] md = salt;

        // Mode 12 needs non-empty params and exactly 64 bytes of info; for example, 32 bytes of
        // params with 64 bytes of info pass these checks and later form a 96-byte message.
        if(action == 12) {
            if (subMessage == null || incomingKey == null || incomingKey.length == 0 || subMessage.length == 0)
                throw new CryptoException(StringDecoder.unscrambleString("", 353, 33, 89));
            if (incomingKey.length != 64)
                throw new CryptoException(StringDecoder.unscrambleString("", 386, 30, 44));
            if (subMessage.length <= 0)
                throw new CryptoException(StringDecoder.unscrambleString("", 416, 27, 99));
        }

        // Resetting before loading makes the combine step see only the key data given to this
        // call.
        core.reset();
        core.keyData.load(withKey);
        byte[] ikm = CipherCore.combine(core.keyData.getKey(), withKey, false);

        if(action == 12) {
            byte[] adjustedMessage;

            if (subMessage != null && subMessage.length > 0) {
                // The message is the params followed directly by the info bytes.
                adjustedMessage = new byte[subMessage.length + incomingKey.length];
                System.arraycopy(subMessage, 0, adjustedMessage, 0, subMessage.length);
                System.arraycopy(incomingKey, 0, adjustedMessage, subMessage.length, incomingKey.length);
            } else {
                adjustedMessage = incomingKey;
            }

            return HalfSplitCipher.xorHalfTransform(ikm, adjustedMessage, 48);
        }
        // Mode 99 returns the combined key material without further processing.
        if(action == 99) {
            return ikm;
        }

        // All other modes hand the params, material, info and salt to the shared derivation
        // functions unchanged.
        return DerivationFunctions.compute(mode, subMessage, ikm, incomingKey, md);
    }

    @Override
    public byte[] deriveSecret(EcKeyData keyData, String secretName, byte[] data,
                               byte[] salt, byte[] keyName, byte[] randomEntropy,
                               byte[] secureRandom) throws CryptoException {
        String secret = secretName;
        byte[] sessionKey = data, salt1 = salt, salt2 = keyName, random1 = randomEntropy, random2 = secureRandom;

        CipherCore core = engine;

        // A null or empty name falls back to a built-in digest name.
        if (secret == null || secret.length() == 0) {
            secret = StringDecoder.unscrambleString("", 214, 6, 121);
        }

        core.reset();
        core.keyData.load(keyData);

        // The session key and both salts must be non-empty; the two random inputs are not checked
        // here and go straight into the concatenation.
        if (sessionKey == null || sessionKey.length <= 0)
            throw new CryptoException(StringDecoder.unscrambleString("", 443, 30, 82));
        if (salt1 == null || salt1.length <= 0)
            throw new CryptoException(StringDecoder.unscrambleString("", 473, 29, 52));
        if (salt2 == null || salt2.length <= 0)
            throw new CryptoException(StringDecoder.unscrambleString("", 502, 30, 42));

        byte[] localKey = CipherCore.combine(core.keyData.getKey(), keyData, false);
        byte[] salt12 = EcKeyData.concatBytes(sessionKey, salt1, salt2, random1, random2);

        String algorithm = secret;
        byte[] secret1 = localKey;

        AbstractDigest digest = ServiceFactory.instance.getDigest(algorithm);
        // The output length is the digest size in bytes, so a 256-bit digest gives 32 bytes.
        int hashSize = digest.digestBits / 8;
        int iterations = hashSize / hashSize;
        if(iterations < 1) iterations = 1;

        byte[] out = new byte[hashSize];
        for(int i=1; i<=iterations;i++)
        {
            // Each block hashes a 4-byte counter, then the key material, then the concatenated
            // salts, and lands at offset (i-1) times hashSize in the output.
            byte[] block = AsciiCodec.intToBytes(i, 4);
            digest.reset();
            digest.update(block, 0, block.length);
            System.arraycopy(block, 0, block, 0, block.length);
            digest.update(secret1, 0, secret1.length);
            System.arraycopy(secret1, 0, secret1, 0, secret1.length);
            digest.update(salt12, 0, salt12.length);
            digest.digest = digest.doFinal();
            System.arraycopy(salt12, 0, new byte[salt12.length], 0, salt12.length);
            System.arraycopy(digest.digest, 0, out, (i-1)*hashSize, hashSize);
        }

        return out;    }

    @Override
    public EcKeyData getKeyData() {
        // Returns the current engine's key data, which is a different object after each setKey.
        return engine.keyData;
    }
}
