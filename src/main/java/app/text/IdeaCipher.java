/*
 * Runs an 8-byte-block feedback mode whose per-block step hands the shared work block to
 * IdeaCipher2 with a 52-entry schedule of 16-bit subkeys, built once in the constructor.
 */
package app.text;

public class IdeaCipher extends FeedbackMode {
    public short[] ksKeySchedule; @Override
    public void cipherBlock() {
        IdeaCipher2.cryptBlock(workBlock, ksKeySchedule);
    }

    public IdeaCipher(byte[] key, byte[] iv, int bitCount, int modeFlag, int cipherMode) {
        super(iv, 8, 8, bitCount, modeFlag, cipherMode);
        ksKeySchedule = new short[52];
        // Modes 4, 3 and 6 build the schedule with expandKey, and every other mode builds it with
        // invertKey.
        if (mode == 4 || mode == 3 || mode == 6) {
            IdeaCipher2.expandKey(key, ksKeySchedule);
        } else {
            IdeaCipher2.invertKey(key, ksKeySchedule);
        }

        initialized = true;
    }
}
