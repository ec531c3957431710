package app.text;

import java.security.SecureRandom;

/**
 * Settings of an AEAD cipher (AES-GCM, AES-CCM, AES-OCB, ChaCha20-Poly1305, the platform's AEAD). createEncryptor
 * gives an engine that encrypts and hands out the tag through getContent; createDecryptor one that decrypts and
 * refuses a wrong tag. Each subclass sets its three size tables (block, key, tag) and its settings under names of
 * its own, so every such name stands here.
 */
public abstract class AeadCipherBase extends CipherParams {
    public IntTriple[] blockSizes, ivSpecs, keySpecs, tagSizes, nonceSizes, macSizes, macSpecs;
    public int defaultKeySize, maxKeyBits, maxIvBits, tagBits, defaultTagBits, macBits, defaultMacBits, ivLength;
    public byte[] tag;
    public SecureRandom seededRandom;

    public abstract ContentHolder createEncryptor(byte[] key, byte[] nonce, byte[] aad);

    public abstract ContentHolder createDecryptor(byte[] key, byte[] nonce, byte[] aad, byte[] tag);

    // A cipher chosen by name takes no AAD; its decrypting engine gets the tag through setContent
    @Override
    public CipherTransform2 buildDecryptEngine(byte[] key, byte[] nonce) {
        return createDecryptor(key, nonce, LineConstants.EMPTY_BYTES, LineConstants.EMPTY_BYTES);
    }

    @Override
    public CipherTransform2 buildEncryptEngine(byte[] key, byte[] nonce) {
        return createEncryptor(key, nonce, LineConstants.EMPTY_BYTES);
    }

    // The nonce has no size table of its own: its length is the engine's to check
    @Override
    public void setIv(byte[] nonce) {
        this.iv = nonce.clone();
    }

    public void setNonce(byte[] nonce) {
        setIv(nonce);
    }

    // The tag length in bits, under the name and table of each subclass
    public void setMacBits(int bits) {
        macBits = checkTagBits(macSizes, bits);
    }

    public void setMacSize(int bits) {
        macBits = checkTagBits(macSpecs, bits);
    }

    public void setIvLength(int bits) {
        ivLength = checkTagBits(tagSizes, bits);
    }

    public void setNonceLength(int bits) {
        tagBits = checkTagBits(nonceSizes, bits);
    }

    public void setIvBits(int bits) {
        tagBits = checkTagBits(macSizes, bits);
    }

    public static int checkTagBits(IntTriple[] sizes, int bits) {
        for (IntTriple range : sizes) {
            for (int size = range.first; size <= range.second; size += Math.max(range.third, 1)) {
                if (size == bits) {
                    return bits;
                }
            }
        }
        throw new IllegalArgumentException("tag size not supported: " + bits);
    }
}
