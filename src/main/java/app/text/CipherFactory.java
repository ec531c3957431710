/*
 * Builds symmetric cipher engines on top of the standard javax.crypto Cipher and KeyGenerator
 * classes. The constructor matches the upper-cased algorithm name against recognized names and
 * fills the inherited size and round settings. generateKey and generateIv then produce key and IV
 * material, and buildEncryptEngine or buildDecryptEngine wrap that material in an inner transform.
 * Each transform assembles a transformation string from the algorithm, a mode suffix from
 * modeSuffix and a tail from selectText, and creates its Cipher lazily on the first processBlock
 * or doFinal call. Checked exceptions pass through unchecked via rethrow.
 */
package app.text;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;


/**
 * Implementation of a CipherFactory which instantiates symmetric ciphers which
 * are available from the javax.crypto package.
 */
public class CipherFactory extends CipherParams {
    public String algorithm;
    public String provider;
    /**
     * Created on the first generateKey call and reused for later keys; null until then.
     */
    public KeyGenerator keyGenerator = null;

    public CipherFactory(String algorithm, String provider) {
        // Upper-casing before the comparisons below makes the match case-insensitive; the
        // parameter is reassigned too, so the comparisons see the upper-cased value.
        this.algorithm = algorithm = algorithm.toUpperCase();
        this.provider = provider;
        if (algorithm.equals(StringDecoder.unscrambleString("", 84, 3, 51))) {
            keySizes = new IntTriple[]{new IntTriple(128, 256, 64)};
            ivSizes = new IntTriple[]{new IntTriple(128, 128, 0)};
            keyBits = 128;
            blockBits = 128;
            ivSize = 256;
        } else if (algorithm.equals(StringDecoder.unscrambleString("", 87, 4, 50)) ||
                algorithm.equals(StringDecoder.unscrambleString("", 91, 9, 64))) {
            // Both accepted aliases are normalized to one algorithm name in the field, which is
            // what later key generators and transforms receive.
            this.algorithm = StringDecoder.unscrambleString("", 100, 6, 87);
            keySizes = new IntTriple[]{new IntTriple(128, 192, 64)};
            keyBits = 64;
            blockBits = 64;
            ivSize = 128;
        } else {
            // An unrecognized name returns early, leaving sizes, parallelism and rounds at
            // whatever CipherParams holds by default, while the field keeps the upper-cased name.
            return;
        }
        parallelism = 1;
        rounds = 1;
    }

    /**
     * Returns the tail of a transformation string for a code: codes 1, 4 and 5 give fixed text,
     * code 2 picks one of two texts depending on whether a provider is given, code 3 throws
     * CryptoException, and any other code yields an empty string.
     */
    public static String selectText(int mode, String provider) {
        try {
            switch (mode) {
                case 1:
                    return StringDecoder.unscrambleString("", 124, 9, 3);
                case 2:
                    if (provider != null)
                        return StringDecoder.unscrambleString("", 145, 12, 71);
                    else
                        return StringDecoder.unscrambleString("", 133, 12, 42);
                case 3:
                    throw new CryptoException(StringDecoder.unscrambleString("", 186, 21, 22));
                case 4:
                    return StringDecoder.unscrambleString("", 174, 12, 56);
                case 5:
                    return StringDecoder.unscrambleString("", 157, 17, 98);
            }
            return "";
        } catch (Throwable t) {
            // The CryptoException thrown for code 3 lands here and is rethrown unchanged.
            throw rethrow(t);
        }
    }

    /**
     * Maps mode codes 1 to 6 to the middle part of a transformation string; any other code gives
     * an empty suffix, leaving just the algorithm name plus the selectText tail.
     */
    public static String modeSuffix(int mode) {
        switch (mode) {
            case 1:
                return StringDecoder.unscrambleString("", 106, 3, 99);
            case 2:
                return StringDecoder.unscrambleString("", 109, 3, 50);
            case 3:
                return StringDecoder.unscrambleString("", 112, 3, 36);
            case 4:
                return StringDecoder.unscrambleString("", 115, 3, 4);
            case 5:
                return StringDecoder.unscrambleString("", 118, 3, 78);
            case 6:
                return StringDecoder.unscrambleString("", 121, 3, 26);
        }
        return "";
    }

    /**
     * Creates the KeyGenerator once, through the named provider when one is set, and initializes
     * it with ivSize as the bit count (256 for the first recognized algorithm, 128 for the
     * second); each call then hands a fresh key to setKey. A lookup failure becomes a
     * CryptoException carrying only the original message.
     */
    @Override
    public void generateKey() {
        try {
            if (keyGenerator == null) {
                try {
                    keyGenerator = provider != null ?
                            KeyGenerator.getInstance(algorithm, provider) :
                            KeyGenerator.getInstance(algorithm);
                } catch (Exception x) {
                    throw new CryptoException(x.getMessage());
                }
                keyGenerator.init(ivSize);
            }
            setKey(keyGenerator.generateKey().getEncoded());
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Draws blockBits / 8 random bytes, so a 128-bit block gives a 16-byte IV and a 64-bit block
     * an 8-byte IV.
     */
    @Override
    public void generateIv() {
        setIv(SecureRandomSource.randomBytes(blockBits / 8));
    }

    /**
     * Builds an encrypting transform bound to this factory; its Cipher is not created until first
     * use.
     */
    @Override
    public CipherTransform2 buildEncryptEngine(byte[] key, byte[] iv) {
        return new EncryptTransform(key, iv, rounds, parallelism,
                blockBits / 8, keyBits, algorithm, provider);
    }

    @Override
    public CipherTransform2 buildDecryptEngine(byte[] key, byte[] iv) {
        return new DecryptTransform(key, iv, rounds, parallelism,
                blockBits / 8, keyBits, algorithm, provider);
    }

    /**
     * Throws the given throwable without declaring checked exceptions.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable, checked or not, propagates
        // unchanged; the RuntimeException return type only lets callers write throw rethrow(t) so
        // the compiler sees the path end, and the method never returns normally.
        throw (T) thrown;
    }

    /**
     * Inner class, so each instance belongs to a CipherFactory; it feeds data straight through a
     * Cipher in encrypt mode instead of doing block work itself.
     */
    public class EncryptTransform extends FeedbackCipherMode {
        public String keyAlgorithm;
        public String transformation;
        public String providerName;
        public byte[] keyBytes;
        /**
         * Stays null until initCipher runs; once set it is reused for every later call.
         */
        public Cipher cipher = null;

        public EncryptTransform( byte[] aKeyBytes, byte[] aIV, int aMode, int aRounds,
                                 int aBlockSize, int aBlockBits,
                                 String aKeyAlgorithm, String aProviderName) {
            super(aIV, aBlockSize, aBlockSize, aMode, aRounds, aBlockBits);
            keyAlgorithm = aKeyAlgorithm;
            // The block bit count is appended to the mode suffix only for one specific provider
            // name, a positive bit count and mode 3 or 4; with bits 64 the string becomes
            // algorithm, suffix, then 64.
            if (aProviderName != null && aProviderName.equalsIgnoreCase(
                    StringDecoder.unscrambleString("", 207, 6, 13)) &&
                    aBlockBits > 0 && (aMode == 3 || aMode == 4))
                transformation = aKeyAlgorithm + "" + modeSuffix(aMode) + aBlockBits;
            else
                transformation = aKeyAlgorithm + "" + modeSuffix(aMode);
            // providerName is not assigned yet at this point
            transformation += "" + selectText(aRounds, providerName);
            keyBytes = aKeyBytes;
            providerName = aProviderName;
        }

        /**
         * Only the first call creates and initializes the Cipher, using the named provider if one
         * is set. When mode is 2 no IV spec is given to init; otherwise the inherited iv is
         * wrapped in an IvParameterSpec.
         */
        public final void initCipher() {
            try {
                if (cipher != null)
                    return;
                cipher = providerName != null ?
                        Cipher.getInstance(transformation, providerName) :
                        Cipher.getInstance(transformation);
                cipher.init(Cipher.ENCRYPT_MODE,
                        new SecretKeySpec(keyBytes, keyAlgorithm),
                        mode == 2 ? null : new IvParameterSpec(iv));
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        /**
         * Ensures the cipher exists, so doFinal works even without earlier processBlock calls,
         * then finishes over the given range plus any input the Cipher buffered from previous
         * updates.
         */
        @Override
        public byte[] doFinal(byte[] buffer, int offset, int size) {
            try {
                initCipher();
                return cipher.doFinal(buffer, offset, size);
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        /**
         * Always throws ProtocolException with code 0; data moves through processBlock and doFinal
         * instead.
         */
        @Override
        public void encryptBlock() {
            throw new ProtocolException(0, StringDecoder.unscrambleString("", 213, 29, 65));
        }

        @Override
        public int processBlock(byte[] buffer, int offset, int size, byte[] target, int targetOffset) {
            initCipher();
            // update may hold input back and return null when no output is ready, for example with
            // fewer bytes than one block.
            byte[] output = cipher.update(buffer, offset, size);
            if (output == null)
                return 0;
            // target needs room for output.length bytes from targetOffset, which can exceed size
            // when previously buffered bytes are released.
            System.arraycopy(output, 0, target, targetOffset, output.length);
            return output.length;
        }

    }

    /**
     * Decrypting counterpart of EncryptTransform, built the same way but extending FeedbackMode
     * and initializing its Cipher in decrypt mode.
     */
    public class DecryptTransform extends FeedbackMode {
        public String keyAlgorithm;
        public String transformation;
        public String providerName;
        public byte[] keyBytes;
        public Cipher cipher = null;

        public DecryptTransform( byte[] aKeyBytes, byte[] aIV, int aMode, int aRounds,
                                 int aBlockSize, int aBlockBits,
                                 String aKeyAlgorithm, String aProviderName) {
            super(aIV, aBlockSize, aBlockSize, aMode, aRounds, aBlockBits);
            keyAlgorithm = aKeyAlgorithm;
            // Same transformation rule as the encrypting transform, so both sides of a round trip
            // request the same transformation string.
            if (aProviderName != null && aProviderName.equalsIgnoreCase(
                    StringDecoder.unscrambleString("", 242, 6, 59)) &&
                    aBlockBits > 0 && (aMode == 3 || aMode == 4))
                transformation = aKeyAlgorithm + "" + modeSuffix(aMode) + aBlockBits;
            else
                transformation = aKeyAlgorithm + "" + modeSuffix(aMode);
            // providerName is not assigned yet at this point
            transformation += "" + selectText(aRounds, providerName);
            keyBytes = aKeyBytes;
            providerName = aProviderName;
        }

        /**
         * Same one-time setup as EncryptTransform.initCipher but in DECRYPT_MODE; key and IV must
         * match those used to encrypt.
         */
        public final void initCipher() {
            try {
                if (cipher != null)
                    return;
                cipher = providerName != null ?
                        Cipher.getInstance(transformation, providerName) :
                        Cipher.getInstance(transformation);
                cipher.init(Cipher.DECRYPT_MODE,
                        new SecretKeySpec(keyBytes, keyAlgorithm),
                        mode == 2 ? null : new IvParameterSpec(iv));
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        @Override
        public byte[] doFinal(byte[] buffer, int offset, int size) {
            try {
                initCipher();
                return cipher.doFinal(buffer, offset, size);
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        @Override
        public void cipherBlock() {
            // Always throws; decryption goes through processBlock and doFinal.
            throw new ProtocolException(0, StringDecoder.unscrambleString("", 248, 29, 81));
        }

        @Override
        public int processBlock(byte[] buffer, int offset, int size, byte[] target, int targetOffset) {
            initCipher();
            // As with encryption, null means the Cipher kept the input buffered and nothing is
            // copied.
            byte[] output = cipher.update(buffer, offset, size);
            if (output == null)
                return 0;
            System.arraycopy(output, 0, target, targetOffset, output.length);
            return output.length;
        }

    }

}
