/*
 * Wraps a 64-bit block cipher in FeedbackMode with 8-byte blocks. The constructor expands the key
 * into mask and rotate subkeys through CipherModeR and marks the engine ready, and cipherBlock
 * transforms workBlock in place.
 */
package app.text;

/** The decrypting engine of BlockCipherSpec's CAST-128 cipher; the feedback and counter modes run it forward. */
public class CtrDecryptBlock extends FeedbackMode {
    public int[] maskKeys = new int[16];
    public byte[] rotateKeys = new byte[16];
    public int rounds;

    public CtrDecryptBlock(byte[] key, byte[] iv, int mode, int padding, int dataWidth) {
        super(iv, 8, 8, mode, padding, dataWidth);
        this.rounds = CipherModeR.expandKey(key, maskKeys, rotateKeys);
        this.initialized = true;
    }

    @Override
    public void cipherBlock() {
        // Modes 3, 4 and 6 run the cipher forward even when decrypting; any other mode value takes
        // the inverse transform.
        if (mode == 3 || mode == 4 || mode == 6) {
            CipherModeR.encryptBlock(workBlock, maskKeys, rotateKeys, rounds);
        } else {
            CipherModeR.decryptBlock(workBlock, maskKeys, rotateKeys, rounds);
        }
    }
}
