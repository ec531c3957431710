/*
 * Wraps a JCE Cipher in two streaming inner classes, one for authenticated encryption and one for
 * decryption. createEncryptor and createDecryptor first run a platform version check. They then
 * build a SecretKeySpec whose algorithm name depends on variant and hand the key, nonce and aad to
 * an EncryptorStream or DecryptorStream. Each stream builds its Cipher on its first updateCipher
 * call and loads the parameter-spec class by reflection. The outer tag field is shared: the
 * encryptor stores the computed tag there, and the decryptor reads the expected tag from it. After
 * doFinal a stream drops its Cipher, so the next update builds a fresh one from the current iv and
 * aad.
 */
package app.text;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AesModeCipher is an AEAD cipher built on a JCE block cipher mode.
 *
 */
public class AesModeCipher extends AeadCipherBase {

    /**
     * Cipher implementation variant
     */
    public String variant;
    /**
     * Cipher provider; if null, uses default provider
     */
    public String provider;

    /**
     * Construct cipher
     *
     * @param variant Cipher variant name
     *
     * @param provider Cipher provider; if null, used default provider
     */
    public AesModeCipher(String variant, String provider) {

        keySizes = new IntTriple[]{
            new IntTriple(128, 128, 0)
        };
        tagSizes = new IntTriple[]{
            new IntTriple(128, 256, 8)
        };
        nonceSizes = new IntTriple[]{
            new IntTriple(96, 128, 8)
        };
        // generateKey sizes its key from this value and not from keySizes, so 256 bits gives a
        // 32-byte key.
        keyBits = 256;
        blockBits = 128;
        defaultTagBits = 128;

        this.variant = variant;
        this.provider = provider;
        // 96 bits is the lower bound of nonceSizes and equals the 12 bytes that generateIv
        // produces (12 * 8 = 96).
        setNonceLength(96);

    }

    /**
     * Throws exception if the major version read from a system property is
     * 6 or lower.
     */
    public static void checkPlatformVersion()  {
        // A null property value, a non-numeric prefix or the version rejection all raise a
        // throwable that the catch below rethrows unchanged.
        try {
            String version = System.getProperty(StringDecoder.unscrambleString("",155,12,33));
            if(version.startsWith("")) {
                String prefix = ByteUtil.prefix;
                version = version.substring(2);
            }
            // The major number ends at the first dot; if there is none, it ends at the first dash,
            // and otherwise it is the whole string. For a remaining string of 17-ea there is no
            // dot, so the dash at index 2 ends it and 17 is parsed.
            int n = version.indexOf('.');
            int m = version.indexOf('-');
            if(n <= -1) {
                if(m <= -1) {
                    n = version.length();
                } else {
                    n = m;
                }
            }
            // parseInt throws NumberFormatException when the prefix is not all digits, and that
            // exception reaches the caller unchanged.
            n = Integer.parseInt(version.substring(0, n));
            if (n <= 6) {
                throw new CryptoException(StringDecoder.unscrambleString("",167,41,25));
            }
        } catch (Throwable exc) {
            // The Throwable, including the CryptoException above, propagates as is, without being
            // wrapped or declared.
            throw sneakyThrow(exc);
        }
    }

    /**
     * Get AEAD encryptor
     *
     * @param key Cipher key
     * @param nonce IV/nonce
     * @param aad Additional authenticated data
     * @return Encrypting cipher stream
     */
    @Override
    public ContentHolder createEncryptor (
            byte[] key, byte[] nonce, byte[] aad)  {

        // Runs on every call, so an unsupported platform fails before any key object is built.
        checkPlatformVersion();
        
        SecretKeySpec k;
        // Three variant names share one key algorithm name, and every other variant gets the
        // second name.
        if(variant.equals(StringDecoder.unscrambleString("",97,6,36)) || variant.equals(StringDecoder.unscrambleString("",103,7,8)) || variant.equals(StringDecoder.unscrambleString("",110,7,101))) {
            k = new SecretKeySpec(key, StringDecoder.unscrambleString("",117,3,46));
        } else {
            k = new SecretKeySpec(key, StringDecoder.unscrambleString("",120,6,63));
        }

        // The stream is an inner instance, so it reads tagBits from this cipher and writes its tag
        // back here.
        return new EncryptorStream(k, nonce, aad, tagBits, defaultTagBits, provider);
    }

    /**
     * Get AEAD decryptor
     *
     * @param key Cipher key
     * @param nonce IV/nonce
     * @param aad Additional authenticated data
     * @param tag Authentication tag
     * @return Decrypting cipher stream
     */
    @Override
    public ContentHolder createDecryptor (
            byte[] key, byte[] nonce, byte[] aad, byte[] tag)  {

        checkPlatformVersion();

        SecretKeySpec k;
        if(variant.equals(StringDecoder.unscrambleString("",126,6,102)) || variant.equals(StringDecoder.unscrambleString("",132,7,25)) || variant.equals(StringDecoder.unscrambleString("",139,7,94))) {
            k = new SecretKeySpec(key, StringDecoder.unscrambleString("",146,3,118));
        } else {
            k = new SecretKeySpec(key, StringDecoder.unscrambleString("",149,6,110));
        }

        return new DecryptorStream(k, nonce, aad, tag, tagBits, defaultTagBits, provider);
    }

    /**
     * Generate random key of keyBits length
     */
    @Override
    public void generateKey()  {
        int keyLength = keyBits / 8;
        byte[] k = new byte[keyLength];
        // The random source is created once, on the first call, and reused by later calls;
        // generateIv does not use it.
        if (seededRandom == null) {
            seededRandom = SecureRandomSource.createInstance(StringDecoder.unscrambleString("",10,7,0));
        }
        seededRandom.nextBytes(k);
        setKey(k);

    }

    /**
     * Generate 12-byte nonce
     */
    @Override
    public void generateIv()  {
        setNonce(SecureRandomSource.
                randomBytes(12));
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown. The RuntimeException
        // return type only lets callers write throw sneakyThrow(exc); nothing is ever returned.
        throw (T) thrown;
    }

    /**
     * Encrypting cipher
     */
    public class EncryptorStream extends FeedbackCipherMode implements ContentHolder {

        /**
         * Cipher for generating mode
         */
        public Cipher cipher;
        /**
         * Cipher key
         */
        public SecretKey k;
        /**
         * Nonce/IV
         */
        public byte[] iv;
        /**
         * Additional authenticated data
         */
        public byte[] aad;
        /**
         * Security provider
         */
        public String provider;

        /**
         * Create cipher instance
         *
         *
         * @param k Cipher key
         * @param iv Nonce/IV
         * @param aad Additional authenticated data
         * @param nonceLength Length of nonce
         * @param cipherLength Default tag length, in bits
         * @param provider Security provider; if null uses default;
         */
        public EncryptorStream(SecretKey k, byte[] iv, byte[] aad,
                int nonceLength, int cipherLength, String provider) {
            super(iv, 16, 16, 1, 1,  cipherLength);
            initialized = true;
            directMode = true;
            this.k = k;
            this.iv = iv;
            this.aad = aad;
            this.provider = provider;
            // Changes the outer cipher's nonce length, which every stream of the same outer
            // instance sees.
            AesModeCipher.this.setNonceLength(nonceLength);
            // A null cipher means the JCE Cipher is built lazily on the first updateCipher call.
            cipher = null;
        }

        public int updateCipher(byte[] src, int srcOffset, int len, byte[] destBuffer, int destOffset) {
            try{
                
            
            // Runs once per message, because doFinal resets cipher to null and the next call
            // rebuilds it from the current iv and aad.
            if(null == cipher) {
                String transform;
                String mp;
                // One variant name selects its own transformation and parameter-spec class name,
                // and every other variant shares the second pair.
                if(variant.equals(StringDecoder.unscrambleString("",237,7,42))) {
                    transform = StringDecoder.unscrambleString("",244,17,80);
                    mp = StringDecoder.unscrambleString("",261,34,92);
                } else {
                    transform = StringDecoder.unscrambleString("",295,17,30);
                    mp = StringDecoder.unscrambleString("",312,34,30);
                }
                cipher = (provider == null)?
                        Cipher.getInstance(transform)
                    :Cipher.getInstance(transform,provider);
                Class<?> params = Class.forName(mp);
                // The spec class must have a public constructor taking an int and a byte array; it
                // receives the outer tagBits and the iv.
                Constructor<?> paramsCons = params.getConstructor(int.class, byte[].class);
                Object paramsInst = paramsCons.newInstance(AesModeCipher.this.tagBits, iv);
                cipher.init(Cipher.ENCRYPT_MODE, k, (AlgorithmParameterSpec) paramsInst);

                // aad goes in through a Cipher method looked up by name, before any data is fed,
                // because this runs ahead of the first update.
                Method updateAAD = Cipher.class.getMethod(StringDecoder.unscrambleString("",346,9,126), byte[].class);
                updateAAD.invoke(cipher, aad);                
            }
            // Returns the number of bytes written to destBuffer, which can be fewer than len when
            // the Cipher holds data back.
            return cipher.update(src, srcOffset, len, destBuffer, destOffset);
        } catch(Throwable exc) {
            throw sneakyThrow(exc);
           }
            
        }

        @Override
        public int processBlock(byte[] src, int srcOffset, int len, byte[] destBuffer, int destOffset) {
            
            return updateCipher(src, srcOffset, len, destBuffer, destOffset);
        }

        /**
         * Encrypt final buffer fragment
         *
         * @param src Buffer fragment
         * @param srcOffset Offset of fragment
         * @param len Length of fragment
         * @return Array containing buffer
         * @throws java.lang.Exception
         */
        @Override
        public byte[] doFinal(byte[] src, int srcOffset, int len)  {
            try {
            // Rejects a fragment running past the end of src; any throwable goes out through
            // sneakyThrow.
            if(srcOffset + len > src.length) {
              throw new Exception(StringDecoder.unscrambleString("",355,58,91));
            }
            byte[] destBuffer = new byte[len];
            int destOffset = 0;
            int n = updateCipher(src, srcOffset, len, destBuffer, destOffset);
            // cipher.doFinal() returns the held-back output followed by the tag, and all of it is
            // first stored as the tag.
            AesModeCipher.this.tag = cipher.doFinal();

            // Dropping the Cipher makes the next message start with a fresh init.
            cipher = null;
            byte[] tag = AesModeCipher.this.tag;
            // The bytes beyond the tag length must match the bytes that update did not emit.
            // Example: len 20, n 16, tagBits 128 gives 20 bytes from doFinal; 20 - 16 = 4 = 20 -
            // 16, so the check passes.
            if (tag.length - (AesModeCipher.this.tagBits / 8) != len - n) {
                throw new Exception(StringDecoder.unscrambleString("",413,17,12));
            }
            if (n < len) {
                // In that example, the 4 leading bytes fill destBuffer[16..19], and the tag keeps
                // the 16 bytes after them.
                System.arraycopy(tag, 0, destBuffer, n, len - n);
                AesModeCipher.this.tag = ByteUtil.copyRange(tag, len - n,
                        tag.length - (len - n));
            }
            return destBuffer;
            } catch(Throwable exc) {
                throw sneakyThrow(exc);
            }
        }

        @Override
        public void encryptBlock() throws CryptoException {
            // Single-block encryption is not offered; all data goes through processBlock and
            // doFinal.
            throw new CryptoException(StringDecoder.unscrambleString("",208,29,102));
        }
        
        @Override
        public void skipPadding(byte[] iv, byte[] aad, int size) {
            // The new iv and aad take effect only when the next Cipher is built, not on one
            // already in use.
            this.iv = iv;
            this.aad = aad;
            AesModeCipher.this.setNonceLength(size);
        }
        
        /**
         * The encryptor computes its own tag, so supplied content is ignored.
         */
        @Override
        public void setContent(byte[] content) {
            
        }

        @Override
        public byte[] getContent() {
            // After doFinal this is the computed tag, with any leading output bytes split off.
            return AesModeCipher.this.tag;
        }
    }

    /**
     * Decrypting cipher
     */
    public class DecryptorStream extends FeedbackMode implements ContentHolder {

        /**
         * Cipher for mapping modes
         */
        public Cipher cipher;
        /**
         * Cipher key
         */
        public SecretKey k;
        /**
         * Nonce/iv
         */
        public byte[] iv;
        /**
         * Additional authenticated data
         */
        public byte[] aad;
        /**
         * Security provider
         */
        public String provider;

        /**
         * Create cipher instance
         *
         *
         * @param k Cipher key
         * @param iv Nonce/IV
         * @param aad Additional authenticated data
         * @param tag Cipher tag
         * @param nonceLength Length of nonce
         * @param cipherLength Default tag length, in bits
         * @param provider Security provider; if null uses default.
         */
        public DecryptorStream(SecretKey k, byte[] iv, byte[] aad, byte[] tag,
                int nonceLength, int cipherLength, String provider) {
            super(iv, 16, 16, 1, 1, cipherLength);
            initialized = true;
            directMode = true;
            this.k = k;
            this.iv = iv;
            this.aad = aad;
            // The expected tag is stored on the outer instance, where doFinal and getContent read
            // it.
            AesModeCipher.this.tag = tag;
            this.provider = provider;
            AesModeCipher.this.setNonceLength(nonceLength);
            cipher = null;
        }

        public int updateCipher(byte[] src, int srcOffset, int len, byte[] destBuffer, int destOffset) {
            try {
                if (null == cipher) {
                    String transform;
                    String mp;
                    if (variant.equals(StringDecoder.unscrambleString("", 459, 7, 92))) {
                        transform = StringDecoder.unscrambleString("", 466, 17, 10);
                        mp = StringDecoder.unscrambleString("", 483, 34, 60);
                    } else {
                        transform = StringDecoder.unscrambleString("", 517, 17, 29);
                        mp = StringDecoder.unscrambleString("", 534, 34, 47);
                    }
                    cipher = (provider == null)
                            ? Cipher.getInstance(transform)
                            : Cipher.getInstance(transform, provider);
                    Class<?> params = Class.forName(mp);
                    Constructor<?> paramsCons = params.getConstructor(int.class, byte[].class);
                    Object paramsInst = paramsCons.newInstance(AesModeCipher.this.tagBits, iv);
                    cipher.init(Cipher.DECRYPT_MODE, k, (AlgorithmParameterSpec) paramsInst);
                    Method updateAAD = Cipher.class.getMethod(StringDecoder.unscrambleString("", 568, 9, 80), byte[].class);
                    updateAAD.invoke(cipher, aad);
                }
                // In decrypt mode the Cipher may hold back output until doFinal, so n can be 0 for
                // all updates.
                return cipher.update(src, srcOffset, len, destBuffer, destOffset);
            } catch(Throwable exc) {
             throw sneakyThrow(exc);
            }
        }

        @Override
        public int processBlock(byte[] src, int srcOffset, int len, byte[] destBuffer, int destOffset) {
            return updateCipher(src, srcOffset, len, destBuffer, destOffset);
        }

        /**
         * Decrypt final buffer fragment
         *
         * @param src Buffer fragment
         * @param srcOffset Offset of fragment
         * @param len Length of fragment
         * @return Array containing buffer.
         * @throws java.lang.Exception.
         */
        @Override
        public byte[] doFinal(byte[] src, int srcOffset, int len)  {
            try {
            if(srcOffset + len > src.length) {
            throw new Exception(StringDecoder.unscrambleString("",577,58,88));
            }
                // An empty tag is refused unless tagBits is 0.
                if ((AesModeCipher.this.tag.length <= 0) && (AesModeCipher.this.tagBits != 0)) {
                
                throw new ProtocolException(0, StringDecoder.unscrambleString("",635,22,87));
                }      
            String msg = StringDecoder.unscrambleString("",657,38,60);
            // The tag length must equal tagBits / 8, so 128 tag bits need exactly 16 tag bytes.
            if((AesModeCipher.this.tagBits / 8) != AesModeCipher.this.tag.length) {
            throw new ProtocolException(null, 2001, msg);
            }

            byte[] destBuffer = new byte[len];
            int n = updateCipher(src, srcOffset, len, destBuffer, 0);
            // The tag is passed as the last input so the Cipher checks it; if the check fails, the
            // Cipher's exception is rethrown unchanged.
            byte[] tmp = cipher.doFinal(AesModeCipher.this.tag);
            cipher = null;
            // Output emitted by update comes first, and doFinal's output follows. When n is 0,
            // doFinal's array is returned directly.
            if (0 != n) {
                byte[] joined = new byte[tmp.length + n];
                System.arraycopy(destBuffer, 0, joined, 0, n);
                System.arraycopy(tmp, 0, joined, n, tmp.length);
                tmp = joined;
            }

            return tmp;
            } catch(Throwable exc) {
                throw sneakyThrow(exc);
           }
        }

        @Override
        public void cipherBlock() throws CryptoException {
            // Single-block decryption is not offered; callers must stream through processBlock and
            // doFinal.
            throw new CryptoException(StringDecoder.unscrambleString("",430,29,36));
        }
                
        @Override
            public void setContent(byte[] content) {
                // Replaces the expected tag that the next doFinal checks.
                AesModeCipher.this.tag = content;
            }

        @Override
        public byte[] getContent() {
            return AesModeCipher.this.tag;
        }

        @Override
        public void onInit(byte[] iv, byte[] aad, byte[] tag, int tagBits) {
            // The iv and aad are used only when the next Cipher is built after a doFinal or on
            // first use.
            this.iv = iv;
            this.aad = aad;
            AesModeCipher.this.tag = tag;
            AesModeCipher.this.setNonceLength(tagBits);
        }

    }

}
