/*
 * Cipher component whose encryptor and decryptor only buffer input and process it all at once in
 * doFinal. The constructor sets the size tables, a 256-bit key, a 128-bit IV and block, and a
 * 128-bit MAC. Each engine copies the key, nonce, associated data and MAC length in bytes into its
 * own GcmParams. At doFinal the engine passes the whole buffer to CcmCipher.ccmProcess, with true
 * for encryption and false for decryption. The tag moves through getContent and setContent, both
 * of which read or replace gp.tag.
 */
package app.text;

public class GcmSpec extends AeadCipherBase {
    public GcmSpec() {
        super();
        ivSpecs = new IntTriple[] {
            new IntTriple(128, 128, 0)
        };
        keySpecs = new IntTriple[] {
            new IntTriple(128, 256, 64)
        };
        macSpecs = new IntTriple[] {
            new IntTriple(8, 128, 8)
        };
        keyBits = 256;
        ivBits = 128;
        blockBits = 128;
        setMacSize(128);
    }
    public ContentHolder createEncryptor(byte[] key, byte[] nonce, byte[] ass) {
        return new GcmEncryptEngine(key, nonce, ass, macBits, blockBits);
    }
    public ContentHolder createDecryptor(byte[] key, byte[] nonce, byte[] ass, byte[] tag) {
        return new GcmDecryptEngine(key, nonce, ass, tag, macBits, blockBits);
    }
    public void generateKey() { setKey(SecureRandomSource.randomBytes(keyBits/8)); }
    public void generateIv() { setIv(SecureRandomSource.randomBytes(11)); }

    //////////////////////////////////////////////////////////////////////
    //
    // GCM nested classes
    //
    public class GcmEncryptEngine extends FeedbackCipherMode implements ContentHolder {
        public GcmParams gp;
        public ByteBuilder2 holdBuffer = new ByteBuilder2();
        public GcmEncryptEngine(byte[] key, byte[] nonce, byte[] ass, int macbits, int thiskey) {
            super(nonce, 16, 16, 1, 1, thiskey);
            gp = new GcmParams();
            initialized = true;
            bypass = true;
            gp.nonce = nonce;
            gp.key = key;
            gp.associatedData = ass;
            // Integer division turns bits into bytes: the default 128 gives 16, and a value such
            // as 100 would give 12.
            gp.macSize = macbits / 8;
        }
        public void encryptBlock() {
        }
        // Input is only buffered here.
        public void processDirect(byte[] in, int offset, int length, byte[] out, int outOffset) {
            // The third argument is an end index, not a length, so offset + length marks where the
            // copied span stops.
            holdBuffer.append(in, offset, offset + length);
            // No direct output
        }
        //
        // Return everything at once.
        //
        public byte[] doFinal(byte[] in, int offset, int length) {
            holdBuffer.append(in, offset, offset + length);
            // A fresh tag replaces gp.tag on every call, so a tag passed to setContent before
            // doFinal is discarded here.
            gp.tag = new byte[gp.macSize];  // zeroed tag of macSize bytes
            CcmCipher.ccmProcess(gp, holdBuffer.data, 0, holdBuffer.size, true);
            // The result is read back from the same buffer given to ccmProcess. holdBuffer is not
            // cleared, so input from a later call on this engine is appended after the earlier
            // message.
            return holdBuffer.toByteArray();
        }
        public void setContent(byte[] content) { gp.tag = content;}
        public byte[] getContent() { return gp.tag; }
    }
    public class GcmDecryptEngine extends FeedbackMode implements ContentHolder {
        public GcmParams gp;
        public ByteBuilder2 holdBuffer = new ByteBuilder2();
        public GcmDecryptEngine(byte[] key, byte[] nonce, byte[] ass, byte[] tag, int macbits, int thiskey) {
            super(nonce, 16, 16, 1, 1, thiskey);
            gp = new GcmParams();
            initialized = true;
            bypass = true;
            gp.nonce = nonce;
            gp.key = key;
            gp.associatedData = ass;
            gp.macSize = macbits / 8;
            // Unlike the encryptor, decryption takes its tag at construction; setContent can still
            // replace it before doFinal.
            gp.tag = tag;
        }
        public void cipherBlock() {
        }
        // Input is only buffered here.
        public void processDirect(byte[] in, int offset, int length, byte[] out, int outOffset) {
            holdBuffer.append(in, offset, offset + length);
        }
        public byte[] doFinal(byte[] in, int offset, int length) {
            holdBuffer.append(in, offset, offset + length);
            // false selects the decrypt direction, using the gp.tag supplied at construction or
            // through setContent.
            CcmCipher.ccmProcess(gp, holdBuffer.data, 0, holdBuffer.size, false);
            return holdBuffer.toByteArray();
        }
        public void setContent(byte[] content) { gp.tag = content;}
        public byte[] getContent() { return gp.tag; }
    }

    //////////////////////////////////////////////////////////////////////
    //
    // GCM parameters
    //
    public class GcmParams {
        public byte[] key = null;
        public byte[] nonce = null;
        public byte[] associatedData = null;
        public byte[] tag = null;
        /**
         * Both engines overwrite this default with macBits / 8, so 12 holds only for a GcmParams
         * built elsewhere.
         */
        public int macSize = 12;
    }
}
