/*
 * A feedback-mode cipher over 8-byte blocks. The constructor expands the key into 52 round keys
 * before setting initialized. encryptBlock then transforms the inherited block in place with those
 * keys.
 */
package app.text;

public class IdeaCipher3
extends FeedbackCipherMode {
    public short[] roundKeys = new short[52];

    public IdeaCipher3(byte[] key, byte[] iv, int paddingScheme2, int cfbSegmentSize, int margin6) {
        super(iv, 8, 8, paddingScheme2, cfbSegmentSize, margin6);
        IdeaCipher2.expandKey(key, this.roundKeys);
        this.initialized = true;
    }

    @Override
    public void encryptBlock() {
        IdeaCipher2.cryptBlock(this.block, this.roundKeys);
    }
}
