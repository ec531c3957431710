package app.text;

/**
 * The content cipher of JWE: AES-GCM (mode 6) or AES-CBC with PKCS#7 padding (mode 0) over the library's AES.
 * Key, IV, AAD, the tag and the data are set as bytes; copyStream encrypts or decrypts the data into outBuffer
 * and, for GCM, makes the tag (encrypting) or checks it (decrypting). A failure is a ProtocolException.
 */
public class BlockCipherMode2 extends LevelGate {
    public int mode;
    // set to 0 by the callers, the only value they use
    public int state;
    public int offset;
    public int tagBits = 128;
    public TextBuffer key = new TextBuffer();
    public TextBuffer iv = new TextBuffer();
    public TextBuffer aad = new TextBuffer();
    public TextBuffer tagBuffer = new TextBuffer();
    public TextBuffer inputBytes = new TextBuffer();
    public TextBuffer outBuffer = new TextBuffer();

    public BlockCipherMode2(Object owner, Object lock) {
        super(lock);
    }

    public void update(byte[] data) {
        inputBytes.appendBytes(data);
    }

    public void copyStream(boolean encrypt) {
        try {
            byte[] data = inputBytes.toBytes();
            CipherTransform2 engine;
            if (mode == 6) {
                CipherConfig gcm = new CipherConfig();
                gcm.setIvBits(tagBits);
                engine = encrypt ? gcm.createEncryptor(key.toBytes(), iv.toBytes(), aad.toBytes())
                        : gcm.createDecryptor(key.toBytes(), iv.toBytes(), aad.toBytes(), tagBuffer.toBytes());
            } else {
                AesCipher2 cbc = new AesCipher2();
                cbc.setKey(key.toBytes());
                cbc.setIv(iv.toBytes());
                cbc.setRounds(1);
                cbc.setParallelism(2);
                engine = encrypt ? cbc.createEncryptEngine() : cbc.createDecryptEngine();
            }
            outBuffer.setBytes(engine.doFinal(data, 0, data.length));
            if (mode == 6 && encrypt) {
                tagBuffer.setBytes(((ContentHolder) engine).getContent());
            }
        } catch (ProtocolException e) {
            throw e;
        } catch (Throwable e) {
            throw new ProtocolException(e, ProtocolException.describe(e));
        }
    }
}
