/*
 * Ciphers 8-byte blocks with key words from TeaCipher2.readKey and a configurable round count.
 * Modes 3, 4 and 6 go to TeaCipher2.encipher, and the other modes decrypt workBlock in place
 * inline.
 */
package app.text;

public class TeaCipher extends FeedbackMode {
    public int[] keyWords = new int[4];

    public int rounds;

    public TeaCipher(byte[] key, byte[] iv, int mode, int padding, int roundCount, int chunkSize) {
        super(iv, 8, 8, mode, padding, chunkSize);
        rounds = 32;
        TeaCipher2.readKey(key, keyWords);
        rounds = roundCount;
        initialized = true;
    }

    @Override
    public void cipherBlock() {
        if (mode != 4 && mode != 3 && mode != 6) {
            // TEA decryption of the 8-byte block
            byte[] block = workBlock;
            int[] keyWords = this.keyWords;
            int roundCount = rounds;
            // Starts at roundCount times the step, wrapped to int; the 32-round constant equals
            // that product, and each round adds the step back until delta reaches zero.
            int delta = roundCount == 32 ? -957401312 : roundCount * -1640531527;
            int value0 = TeaCipher2.readInt(block, 0);
            int value1 = TeaCipher2.readInt(block, 4);

            for (int round = 0; round < roundCount; ++round) {
                // Plus binds tighter than xor, so each term is added before the three are xored.
                value1 -= (value0 << 4) + keyWords[2] ^ value0 + delta ^ (value0 >>> 5) + keyWords[3];
                value0 -= (value1 << 4) + keyWords[0] ^ value1 + delta ^ (value1 >>> 5) + keyWords[1];
                delta -= -1640531527;
            }

            TeaCipher2.writeInt(value0, block, 0);
            TeaCipher2.writeInt(value1, block, 4);
        } else {
            TeaCipher2.encipher(workBlock, keyWords, rounds);
        }
    }
}
