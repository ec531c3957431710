package app.text;

public class ByteTransformer {
    public static boolean initialized;
    public static RsaKeyParams cachedRsaParams;

    public boolean isClient = true;
    public int encodingMode = 0;

    public CipherEngine rBuffer = new CipherEngine();
    public CipherEngine primaryState = new CipherEngine();

    public short version;
    public short cipherSuite;

    public byte[] prf(byte[] secret, byte[] label, int length) {
        byte[] result;
        if (isSsl30()) {
            if (CryptoSettings.DEBUG_ENABLED) {
                throw new CryptoException(0,
                        StringDecoder.unscrambleString("", 20, 37, 121));
            }
            String macName = StringDecoder.unscrambleString("", 57, 3, 39);
            RandomSource source = RandomBytes.random;
            AbstractDigest md5 = ServiceFactory.instance.getDecoder(macName);
            macName = StringDecoder.unscrambleString("", 60, 4, 33);
            AbstractDigest sha = ServiceFactory.instance.getDecoder(macName);
            result = new byte[length];
            byte[] iteration = new byte[100];
            int iterationIt = 1;
            byte it = 'A';
            int offset = 0;
            // SSL 3.0 derivation: each round hashes the prefix "A", "BB", "CCC", ...
            while (length > 0) {
                for (int it2 = 0; it2 < iterationIt; it2++) {
                    iteration[it2] = it;
                }
                sha.reset();
                sha.update(iteration, 0, iterationIt);
                System.arraycopy(iteration, 0, iteration, 0, iterationIt);
                sha.update(secret, 0, secret.length);
                System.arraycopy(secret, 0, secret, 0, secret.length);
                sha.update(label, 0, label.length);
                sha.digestOutput = sha.doFinal();
                System.arraycopy(label, 0, new byte[label.length], 0, label.length);
                byte[] shaDigest = sha.digestOutput;
                md5.reset();
                md5.update(secret, 0, secret.length);
                System.arraycopy(secret, 0, secret, 0, secret.length);
                md5.update(shaDigest, 0, shaDigest.length);
                md5.digestOutput = md5.doFinal();
                System.arraycopy(shaDigest, 0, new byte[shaDigest.length], 0, shaDigest.length);
                byte[] digest = md5.digestOutput;
                System.arraycopy(digest, 0, result, offset, digest.length);
                length -= digest.length;
                offset += digest.length;
                iterationIt++;
                it++;
                it = (byte) it;
            }
        } else if (this.encodingMode == 1) {
            if (CryptoSettings.DEBUG_ENABLED) {
                result = HalfSplitCipher.reflectiveTransform(secret, label, length, 1);
            } else {
                String algoName = StringDecoder.unscrambleString("", 0, 10, 96);
                RandomSource source = RandomBytes.random;
                AbstractPayload hmac = ServiceFactory.instance.getLocator(algoName);
                hmac.setData(secret);
                result = HalfSplitCipher.mgf1(hmac, label, length);
            }
        } else if (this.encodingMode == 2) {
            if (CryptoSettings.DEBUG_ENABLED) {
                result = HalfSplitCipher.reflectiveTransform(secret, label, length, 2);
            } else {
                String algoName = StringDecoder.unscrambleString("", 10, 10, 20);
                RandomSource source = RandomBytes.random;
                AbstractPayload hmac = ServiceFactory.instance.getLocator(algoName);
                hmac.setData(secret);
                result = HalfSplitCipher.mgf1(hmac, label, length);
            }
        } else {
            result = HalfSplitCipher.xorHalfTransform(secret, label, length);
        }
        return result;
    }

    public byte[] prf(byte[] secret, byte[] label, byte[] seed, int length) {
        byte[] combinedSeed;
        if (label.length > 0) {
            combinedSeed = ByteArrays.concat(label, seed);
        } else {
            combinedSeed = seed;
        }
        return prf(secret, combinedSeed, length);
    }

    public void selectMode() {
        CipherSpec2 spec = this.rBuffer.entry;
        short version = this.version;
        spec.getClass();
        int i;
        if (version == (short) 771
                || isSupportedCurve(version)
                || version == (short) 65277) {
            i = spec.modeCode;
        } else {
            i = 0;
        }
        this.encodingMode = i;
    }

    public void setKeyMaterial(byte[] masterSecret, byte[] keyData) {
        CipherEngine engine = this.isClient ? this.rBuffer : this.primaryState;
        engine.entry.setKeys(masterSecret, keyData);
    }

    public boolean isTls() {
        return this.version >= (short) 769;
    }

}
