/*
 * Block cipher driven by FeedbackMode: the constructor expands the key into roundKeys once, and
 * cipherBlock transforms workBlock in place. The mode picks both which schedule is filled and
 * which round routine reads it, so the two mode tests must stay in step.
 */
package app.text;

public class AesCipher extends FeedbackMode {
   public int[] roundKeys = new int[120];
   public int rounds = 10;
   public int keySize;

   public AesCipher(byte[] key, byte[] iv, int tagLen, int keyLen, int keySize, int segmentSize) {
      super(iv, keySize, keySize, tagLen, keyLen, segmentSize);
      this.keySize = keySize;
      // Modes 3, 4 and 6 run the forward cipher and fill its schedule instead
      this.rounds =
         this.mode != 4 && this.mode != 3 && this.mode != 6
            ? CipherModeH.expandKey(key, keySize, new int[120], this.roundKeys)
            : CipherModeH.expandKey(key, keySize, this.roundKeys, new int[120]);
      this.initialized = true;
   }

   @Override
   public void cipherBlock() {
      if (this.mode != 4 && this.mode != 3 && this.mode != 6) {
         byte[] block = this.workBlock;
         int[] keys = this.roundKeys;
         int roundCount = this.rounds;
         if (this.keySize == 16) {
            AesCipher2.decryptRounds(block, keys, roundCount);
         } else {
            // Generic table-driven rounds for the larger block sizes
            int words = this.keySize / 4;
            // Row 0 serves 4 words, row 1 serves 6, row 2 any other count; entries 1 to 3 of a row
            // are the column offsets used below.
            int row = words == 4 ? 0 : (words == 6 ? 1 : 2);
            int shift1 = CipherModeH.SHIFTS[row * 4 + 1];
            int shift2 = CipherModeH.SHIFTS[row * 4 + 2];
            int shift3 = CipherModeH.SHIFTS[row * 4 + 3];
            int[] next = new int[words];
            int[] state = new int[words];
            int offset = 0;

            for (int i = 0; i < words; i++) {
               // Schedule words 0 to words-1 are XORed in before the first round.
               state[i] = CipherModeH.readInt(block, offset) ^ keys[i];
               offset += 4;
            }

            for (int round = 1; round < roundCount; round++) {
               for (int i = 0; i < words; i++) {
                  // Round r uses schedule words r*words to r*words+words-1, and the final round
                  // reads from roundCount*words, so 8 words with 14 rounds needs 120 entries,
                  // exactly the array size.
                  next[i] = CipherModeH.T0[state[i] >>> 24 & 0xFF]
                     ^ CipherModeH.T1[state[(i + shift1) % words] >>> 16 & 0xFF]
                     ^ CipherModeH.T2[state[(i + shift2) % words] >>> 8 & 0xFF]
                     ^ CipherModeH.T3[state[(i + shift3) % words] & 0xFF]
                     ^ keys[round * words + i];
               }

               // Each new word reads several old state words, so results go to next and are copied
               // back only after the whole round.
               System.arraycopy(next, 0, state, 0, words);
            }

            int out = 0;

            // Final round without column mixing
            for (int i = 0; i < words; i++) {
               int roundKey = keys[roundCount * words + i];
               // The byte cast keeps the low 8 bits of each shifted round-key word.
               block[out++] = (byte)(CipherModeH.SBOX[state[i] >>> 24 & 0xFF] ^ roundKey >>> 24);
               block[out++] = (byte)(CipherModeH.SBOX[state[(i + shift1) % words] >>> 16 & 0xFF] ^ roundKey >>> 16);
               block[out++] = (byte)(CipherModeH.SBOX[state[(i + shift2) % words] >>> 8 & 0xFF] ^ roundKey >>> 8);
               block[out++] = (byte)(roundKey ^ CipherModeH.SBOX[state[(i + shift3) % words] & 0xFF]);
            }
         }
      } else {
         CipherModeH.cryptBlock(this.workBlock, this.roundKeys, this.rounds, this.keySize);
      }
   }
}
