package nts;

public class Channel2 {

    public int index = -1;
    public Object delegate = null;

    public byte[] encrypt(byte[] data, String key, boolean verifyHash,
                          String hashAlgo, int encryptionMode) {
        try {
            if (BaseSession.DEBUG_ENABLED) {
                if (getKeyBitLength() < 2048) {
                    throw new CryptoException(EncodedStrings.decode("",
                            493, 159, 7) + getKeyBitLength()
                            + EncodedStrings.decode("",
                            652, 6, 94));
                }
                checkName(key);
                if (verifyHash) {
                    throw new CryptoException(EncodedStrings.decode("",
                            658, 45, 35));
                }
            }
            return ((CipherEngine3) delegate).encrypt(data, key, verifyHash, hashAlgo, encryptionMode);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public byte[] encryptPacket(byte[] data, boolean verifyHash, byte[] options,
                                String channelName, String passphrase) throws CryptoException {
        if (BaseSession.DEBUG_ENABLED && verifyHash) {
            checkName(channelName);
            checkName(passphrase);
        }
        return ((CipherEngine3) delegate).encryptWithKey(data, verifyHash, options,
                channelName, passphrase);
    }

    public void advance() {
        try {
            // keeps the checked catch below valid
            if (false) {
                throw (CryptoException) null;
            }
            if (index == 17) {
                ((CipherEngine3) delegate).reset();
            } else if (index == 18) {
                ((Resettable) delegate).reset();
            } else if (index == 22) {
                ((Response) delegate).reset();
            } else if (index >= 23 && index <= 45) {
                ((ByteSink) delegate).close();
            } else if (index >= 46 && index <= 52) {
                ((Accumulator) delegate).reset();
            }
        } catch (CryptoException e) {
            // suppressed
        }
    }

    public int getKeyBitLength() {
        return getPaddedBitLength(((CipherEngine3) delegate).getParams());
    }

    public void initEngine(RsaKeyParams params) {
        index = 17;
        delegate = BaseSession.DEBUG_ENABLED
                ? new BasicCryptoProvider() : new CipherWrapper2();
        ((CipherEngine3) delegate).setParams(params);
    }

    public byte[] sealPacket(byte[] data, boolean verifyHash, byte[] options,
                              String channelName, String passphrase) throws CryptoException {
        if (BaseSession.DEBUG_ENABLED && verifyHash) {
            checkName(channelName);
            checkName(passphrase);
        }
        return ((CipherEngine3) delegate).encrypt(data, verifyHash, options,
                channelName, passphrase);
    }

    public byte[] takeOutput() {
        return ((ByteSink) delegate).getBytes();
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
