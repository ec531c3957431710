/*
 * Runs an 8-byte block engine: the constructor expands key into 32 int subkeys with CipherModeB
 * and marks it ready. encryptBlock then transforms block in place with those subkeys.
 */
package app.text;

public class SmallBlockCipher extends FeedbackCipherMode {
    public int[] subkeys;

    public SmallBlockCipher(byte[] key, byte[] seed, int mode, int subMode, int dataWidth) {
        super(seed, 8, 8, mode, subMode, dataWidth);
        this.subkeys = new int[32];
        CipherModeB.expandKey(key, 0, this.subkeys);
        this.initialized = true;
    }

    @Override
    public void encryptBlock() {
        CipherModeB.encrypt(this.block, this.subkeys);
    }
}
