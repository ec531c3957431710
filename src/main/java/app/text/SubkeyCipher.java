/*
 * Runs a 16-byte block engine whose key schedule direction depends on mode. Modes 3, 4 and 6,
 * which dispatch sends to the CFB, OFB and CTR routines, only need the forward cipher. For these,
 * roundKeys keeps the schedule that expandKey writes to its fourth argument, and cipherBlock runs
 * forwardCipher. Any other mode keeps the fifth-argument schedule and runs decipher.
 */
package app.text;

public class SubkeyCipher extends FeedbackMode {
    public int rounds;
    public int[] roundKeys;

    public SubkeyCipher(byte[] key, byte[] seed, int mode, int subMode, int dataWidth) {
        super(seed, 16, 16, mode, subMode, dataWidth);
        this.roundKeys = new int[64];
        // This value is overwritten below by the round count that expandKey returns.
        this.rounds = 10;
        if (this.mode == 4 || this.mode == 3 || this.mode == 6) {
            this.rounds = AesCipher2.expandKey(key, 0, key.length, this.roundKeys, new int[64]);
        } else {
            this.rounds = AesCipher2.expandKey(key, 0, key.length, new int[64], this.roundKeys);
        }
        this.initialized = true;
    }

    @Override
    public void cipherBlock() {
        if (this.mode == 4 || this.mode == 3 || this.mode == 6) {
            AesCipher2.forwardCipher(this.block, this.roundKeys, this.rounds);
        } else {
            AesCipher2.decipher(this.block, this.roundKeys, this.rounds);
        }
    }
}
