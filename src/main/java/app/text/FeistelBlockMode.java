/*
 * Feedback mode with 8-byte blocks that keeps an 18-word P-array and four 256-word S-boxes, all
 * filled from the key by CipherModeD.initTables. cipherBlock sends modes 3, 4 and 6 to
 * CipherModeD.cryptBlock. Every other mode runs an inline pass over workBlock that applies the
 * P-array in descending order.
 */
package app.text;

public class FeistelBlockMode
    extends FeedbackMode
{
    public int[] pArray;
    public int[] sBox1;
    public int[] sBox2;
    public int[] sBox3;
    public int[] sBox4;

    public FeistelBlockMode(byte[] k, byte[] padding, int mode, int sz, int len)
    {
        super(padding, 8, 8, mode, sz, len);

            pArray = new int[18];
            sBox1 = new int[256];
            sBox2 = new int[256];
            sBox3 = new int[256];
            sBox4 = new int[256];


        CipherModeD.initTables(k,
                            pArray, sBox1, sBox2, sBox3, sBox4);

        initialized = true;
    }

    @Override
    public void cipherBlock()
    {
        // Any mode outside 3, 4 and 6 takes the inline branch below.
        if (mode == 4 || mode == 3 || mode == 6)
        {
            CipherModeD.cryptBlock(workBlock, pArray, sBox1, sBox2, sBox3, sBox4);
        }
        else
        {
            byte[] data = workBlock;
            int[] pField = pArray;
            int[] sA = sBox1;
            int[] sB = sBox2;
            int[] sC = sBox3;
            int[] sD = sBox4;
            int idx = 0;
            int[] left = new int[1];
            int[] right = new int[1];

            left[0] = CipherModeD.readWord(data, idx); idx += 4;
            right[0] = CipherModeD.readWord(data, idx); idx += 4;

            // Subkeys run from P[17] down: P[17] first, pairs of rounds 16 and 15 down to 2 and 1,
            // then P[0], followed by a swap of the halves.
            left[0] ^= pField[17];
            for (int round = 16; round > 0; round -= 2)
            {
                right[0] = CipherModeD.feistelRound(pField, sA, sB, sC, sD, right[0], left[0], round);
                left[0] = CipherModeD.feistelRound(pField, sA, sB, sC, sD, left[0], right[0], round - 1);
            }

            right[0] ^= pField[0];

            int swap = left[0];

            left[0] = right[0];
            right[0] = swap;

            idx = 0;

            // The swapped halves are written back over the same 8 bytes of workBlock.
            CipherModeD.writeWord(left[0], data, idx); idx += 4;
            CipherModeD.writeWord(right[0], data, idx);
        }
    }
}
