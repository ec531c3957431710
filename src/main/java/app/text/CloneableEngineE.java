/*
 * Computes a 160-bit digest on top of Md4Digest, replacing only the block step, the reset, the
 * final output and cloning. The constructor sizes state to five words and sets digestBits before
 * calling reset, so the fifth word gets its starting value. processBlock runs two independent
 * 80-step lines from the same state and folds both back into state. doFinal takes the parent's
 * 16-byte result and appends the fifth word.
 */
package app.text;

/**
 * RIPEMD-160: two parallel lines of five 16-step rounds over MD4's block layout, padding and little-endian
 * words, with a fifth state word and a 160-bit output.
 */
public class CloneableEngineE extends Md4Digest {
    /**
     * Indexed by step j from 0 to 79; each entry picks which of the 16 loaded words that step
     * adds.
     */
    public static final byte[] WORDS_LEFT = {
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 7, 4, 13, 1, 10, 6, 15, 3, 12, 0, 9, 5, 2, 14, 11, 8,
        3, 10, 14, 4, 9, 15, 8, 1, 2, 7, 0, 6, 13, 11, 5, 12, 1, 9, 11, 10, 0, 8, 12, 4, 13, 3, 7, 15, 14, 5, 6, 2,
        4, 0, 5, 9, 7, 12, 2, 10, 14, 1, 3, 8, 11, 6, 15, 13};
    public static final byte[] WORDS_RIGHT = {
        5, 14, 7, 0, 9, 2, 11, 4, 13, 6, 15, 8, 1, 10, 3, 12, 6, 11, 3, 7, 0, 13, 5, 10, 14, 15, 8, 12, 4, 9, 1, 2,
        15, 5, 1, 3, 7, 14, 6, 9, 11, 8, 12, 2, 10, 0, 4, 13, 8, 6, 4, 1, 3, 11, 15, 0, 5, 12, 2, 13, 9, 7, 10, 14,
        12, 15, 10, 4, 1, 5, 8, 7, 6, 2, 13, 14, 0, 3, 9, 11};
    /**
     * Left rotation amount for each step j, paired entry for entry with WORDS_LEFT.
     */
    public static final byte[] SHIFTS_LEFT = {
        11, 14, 15, 12, 5, 8, 7, 9, 11, 13, 14, 15, 6, 7, 9, 8, 7, 6, 8, 13, 11, 9, 7, 15, 7, 12, 15, 9, 11, 7, 13, 12,
        11, 13, 6, 7, 14, 9, 13, 15, 14, 8, 13, 6, 5, 12, 7, 5, 11, 12, 14, 15, 14, 15, 9, 8, 9, 14, 5, 6, 8, 6, 5, 12,
        9, 15, 5, 11, 6, 8, 13, 12, 5, 12, 13, 14, 11, 8, 5, 6};
    public static final byte[] SHIFTS_RIGHT = {
        8, 9, 9, 11, 13, 15, 15, 5, 7, 7, 8, 11, 14, 14, 12, 6, 9, 13, 15, 7, 12, 8, 9, 11, 7, 7, 12, 7, 6, 15, 13, 11,
        9, 7, 15, 11, 8, 6, 6, 14, 12, 13, 5, 14, 13, 13, 7, 5, 15, 5, 8, 11, 14, 14, 6, 14, 6, 9, 12, 9, 12, 5, 15, 8,
        8, 5, 12, 9, 12, 5, 14, 6, 8, 13, 6, 5, 15, 13, 11, 11};
    /**
     * Indexed by round (j >> 4), so each constant covers 16 steps.
     */
    public static final int[] CONSTANTS_LEFT = {0, 0x5A827999, 0x6ED9EBA1, 0x8F1BBCDC, 0xA953FD4E};
    public static final int[] CONSTANTS_RIGHT = {0x50A28BE6, 0x5C4DD124, 0x6D703EF3, 0x7A6D76E9, 0};

    public CloneableEngineE() {
        state = new int[5];
        digestBits = 160;
        reset();
    }

    @Override
    public Object clone() {
        CloneableEngineE copy = new CloneableEngineE();
        copyTo(copy);
        return copy;
    }

    @Override
    public void reset() {
        super.reset();
        // The guard keeps reset from writing index 4 when state holds fewer than five words.
        if (state.length == 5) {
            state[4] = 0xC3D2E1F0;
        }
    }

    /** Boolean function f1..f5 of the given round. */
    public static int f(int round, int x, int y, int z) {
        switch (round) {
            case 0: return x ^ y ^ z;
            case 1: return (x & y) | (~x & z);
            case 2: return (x | ~y) ^ z;
            case 3: return (x & z) | (y & ~z);
            // Covers round 4 and any other value.
            default: return x ^ (y | ~z);
        }
    }

    @Override
    public void processBlock() {
        loadWords();
        int al = state[0], bl = state[1], cl = state[2], dl = state[3], el = state[4];
        int ar = al, br = bl, cr = cl, dr = dl, er = el;
        for (int j = 0; j < 80; j++) {
            // For example, j = 37 gives 37 >> 4 = 2, the third round.
            int round = j >> 4;
            int t = Integer.rotateLeft(al + f(round, bl, cl, dl) + words[WORDS_LEFT[j]] + CONSTANTS_LEFT[round],
                    SHIFTS_LEFT[j]) + el;
            al = el;
            el = dl;
            // The word moving into d is rotated by 10 each step, in both lines.
            dl = Integer.rotateLeft(cl, 10);
            cl = bl;
            bl = t;
            // The right line applies the functions in reverse order: round 0 uses the default
            // case, round 4 uses x ^ y ^ z.
            t = Integer.rotateLeft(ar + f(4 - round, br, cr, dr) + words[WORDS_RIGHT[j]] + CONSTANTS_RIGHT[round],
                    SHIFTS_RIGHT[j]) + er;
            ar = er;
            er = dr;
            dr = Integer.rotateLeft(cr, 10);
            cr = br;
            br = t;
        }
        // Each new word adds one old state word to one word from each line. The new state[0] waits
        // in t because the old state[0] is still needed for state[4].
        int t = state[1] + cl + dr;
        state[1] = state[2] + dl + er;
        state[2] = state[3] + el + ar;
        state[3] = state[4] + al + br;
        state[4] = state[0] + bl + cr;
        state[0] = t;
        // Lets the next block fill the buffer from its start.
        bufferOffset = 0;
    }

    /** MD4's finish gives the first four words; the fifth follows in the same little-endian order. */
    @Override
    public byte[] doFinal() {
        byte[] first = super.doFinal();
        digest = new byte[20];
        System.arraycopy(first, 0, digest, 0, 16);
        for (int i = 0; i < 4; i++) {
            // Low byte first: i = 0 takes bits 0–7 and i = 3 takes bits 24–31.
            digest[16 + i] = (byte) (state[4] >>> (8 * i));
        }
        return digest;
    }
}
