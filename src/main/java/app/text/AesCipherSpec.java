/*
 * Fixes the key, nonce and tag size tables and their defaults for this cipher, then builds
 * encryptor and decryptor objects. Each of those owns its own CipherState and passes all block
 * work to OcbCipher. The encryptor's doFinal computes the tag into state.tag, where getContent can
 * read it. The decryptor takes the expected tag through its constructor or setContent, and its
 * doFinal checks that tag before it returns any plaintext.
 */
package app.text;

public class AesCipherSpec extends AeadCipherBase {

    public AesCipherSpec() {
        keySizes = new IntTriple[]{new IntTriple(128, 128, 0)};
        ivSizes = new IntTriple[]{new IntTriple(128, 256, 64)};
        tagSizes = new IntTriple[]{new IntTriple(8, 128, 8)};
        // Random keys are sized from this value, so generateKey produces 256 / 8 = 32 bytes.
        keySize = 256;
        blockBits = 128;
        tagBits = 128;
        // Sets the ivLength that createEncryptor and createDecryptor pass on to each new object.
        setIvLength(96);
    }

    @Override
    public ContentHolder createEncryptor(byte[] key, byte[] nonce, byte[] horizon) {
        // The ivLength and tagBits ints are copied at creation, so later setter calls do not
        // affect objects already built.
        return new Encryptor(key, nonce, horizon, ivLength, tagBits);
    }

    @Override
    public ContentHolder createDecryptor(byte[] key, byte[] nonce, byte[] horizon, byte[] polyKey) {
        return new Decryptor(key, nonce, horizon, polyKey, ivLength, tagBits);
    }

    @Override
    public void generateKey() {
        setKey(SecureRandomSource.randomBytes(this.keySize / 8));
    }

    @Override
    public void generateIv() {
        setNonce(SecureRandomSource.randomBytes(11));
    }

    public class Decryptor extends FeedbackMode implements ContentHolder {
        public final byte[] key;
        public final CipherState state = new CipherState();

        public Decryptor(byte[] key, byte[] nonce, byte[] horizon, byte[] polyKey, int ivLength, int tagBits) {
            super(nonce, 16, 16, 1, 1, tagBits);
            // Marked ready at once because OcbCipher.init runs in this constructor.
            initialized = true;
            this.key = key;
            // Preloads the expected tag, and setContent can replace it before doFinal.
            state.tag = polyKey;
            // The false argument selects the decrypting direction in the shared state.
            OcbCipher.init(state, false, key, nonce, horizon, ivLength);
        }

        @Override
        public void setContent(byte[] content) {
            state.tag = content;
        }

        @Override
        public void cipherBlock() {
        }

        @Override
        public void onInit(byte[] key, byte[] nonce, byte[] horizon, int ivLength) {
            OcbCipher.init(state, false, this.key, key, nonce, ivLength);
        }

        @Override
        public byte[] getContent() {
            return state.tag;
        }

        @Override
        public byte[] doFinal(byte[] src, int srcOff, int srcLen) {
            // Refuses to finish when no expected tag was supplied but a tag length is configured.
            if (state.tag.length <= 0 && state.tagLength != 0) throw new ProtocolException(null, 0,
                    StringDecoder.unscrambleString("", 0, 22, 42));

            String msg = StringDecoder.unscrambleString("", 22, 38, 70);
            // A length mismatch fails with code 2001 before any decryption work is done.
            if (state.tagLength != state.tag.length)
                throw new ProtocolException(null, 2001, msg);

            byte[] dst = new byte[srcLen];
            byte[] tag = new byte[state.tagLength];
            // Decrypts into a copy so the caller's src is left untouched, and the computed tag
            // goes into a separate buffer.
            System.arraycopy(src, srcOff, dst, 0, srcLen);
            OcbCipher.doFinal(state, dst, tag);
            // Compares in constant time, and on a mismatch the decrypted bytes in dst are
            // discarded rather than returned.
            if (!ByteUtil.constantTimeEquals(tag, state.tag)) {
                throw new ProtocolException(null, 2001, msg);
            }
            return dst;
        }

        @Override
        public void processEcb(byte[] src, int srcOff, int srcLen, byte[] dst, int dstOff) {
            // Bulk blocks before the final call go straight through the shared state.
            OcbCipher.processBlocks(state, src, srcOff, srcLen, dst, dstOff);
        }
    }

    public class Encryptor extends FeedbackCipherMode implements ContentHolder {
        public final byte[] key;
        public final CipherState state = new CipherState();

        public Encryptor(byte[] key, byte[] nonce, byte[] horizon, int ivLength, int tagBits) {
            super(nonce, 16, 16, 1, 1, tagBits);
            initialized = true;
            this.key = key;
            // The true argument selects the encrypting direction, and no expected tag is set.
            OcbCipher.init(state, true, key, nonce, horizon, ivLength);
        }

        @Override
        public void setContent(byte[] content) {
            // setting not supported
        }

        @Override
        public void encryptBlock() {
        }

        @Override
        public void skipPadding(byte[] key, byte[] nonce, int ivLength) {
            OcbCipher.init(state, true, this.key, key, nonce, ivLength);
        }

        @Override
        public byte[] getContent() {
            return state.tag;
        }

        @Override
        public byte[] doFinal(byte[] src, int srcOff, int srcLen) {
            byte[] dst = new byte[srcLen];
            // Allocates a new tag array on each call, so an array returned earlier by getContent
            // is not overwritten.
            state.tag = new byte[state.tagLength];
            System.arraycopy(src, srcOff, dst, 0, srcLen);
            OcbCipher.doFinal(state, dst, state.tag);
            return dst;
        }

        @Override
        public void processEcb(byte[] src, int srcOff, int srcLen, byte[] dst, int dstOff) {
            OcbCipher.processBlocks(state, src, srcOff, srcLen, dst, dstOff);
        }
    }

    /**
     * Holds all per-object cipher progress, such as offsets, the checksum, pending bytes and block
     * counters, and OcbCipher reads and updates it between calls.
     */
    public class CipherState {
        public boolean forEncryption = false;
        public byte[] tag = null;
        /**
         * This default stays in effect unless OcbCipher.init changes it, and both doFinal methods
         * size the tag from it.
         */
        public int tagLength = 12;
        public int[] encryptKeys = null;
        public int[] blockKeys = null;
        public int rounds = 0;
        public byte[] aad = null;
        public byte[] offset = new byte[16];
        public ByteBuilder2 offsets = null;
        public byte[] stretch = new byte[24];
        public byte[] checksum = new byte[16];
        public byte[] workBlock = new byte[16];
        public byte[] header = null;
        public byte[] pending = null;
        public byte[] key = null;
        public byte[] nonceBuf = null;
        public byte[] lDollar = new byte[16];
        public int bufLength = 0;
        public long blockNumber = 0;
        public long aadBlockNumber = 0;
        public byte[] offset0 = new byte[16];
        public byte[] lStar, hashSum, blockBuf, hashBlock;
    }
}
