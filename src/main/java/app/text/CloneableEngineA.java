/*
 * Computes the MD5 block function; buffering, padding and output come from Md4Digest. Each block
 * is loaded into 16 words and mixed into four state words over 64 steps, and the state is then
 * added back.
 */
package app.text;

/**
 * MD5 (RFC 1321). It shares MD4's starting words, padding, length field and little-endian output, so only the
 * block function differs from Md4Digest's.
 */
public class CloneableEngineA extends Md4Digest {
    public static final int[] SHIFTS = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};
    public static final int[] SINES = new int[64];

    static {
        for (int i = 0; i < 64; i++) {
            // Each constant is floor(|sin(i+1)| * 2^32); going through long keeps the low 32 bits
            // when narrowed to int.
            SINES[i] = (int) (long) (Math.abs(Math.sin(i + 1)) * 4294967296.0);
        }
    }

    @Override
    public Object clone() {
        CloneableEngineA copy = new CloneableEngineA();
        copyTo(copy);
        return copy;
    }

    @Override
    public void processBlock() {
        loadWords();
        int a = state[0], b = state[1], c = state[2], d = state[3];
        for (int i = 0; i < 64; i++) {
            int f, g;
            if (i < 16) {
                f = (b & c) | (~b & d);
                g = i;
            } else if (i < 32) {
                f = (d & b) | (~d & c);
                // Round 2 reads words in the order (5i+1) mod 16; for i = 17 that is 86 & 15 = 6.
                g = (5 * i + 1) & 15;
            } else if (i < 48) {
                f = b ^ c ^ d;
                g = (3 * i + 5) & 15;
            } else {
                f = c ^ (b | ~d);
                g = (7 * i) & 15;
            }
            int sum = a + f + SINES[i] + words[g];
            a = d;
            d = c;
            c = b;
            // The shift depends on the round and on i mod 4: for i = 17 the index is 1*4 + 1 = 5,
            // a shift of 9.
            b += Integer.rotateLeft(sum, SHIFTS[(i >> 4) * 4 + (i & 3)]);
        }
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
        // Empties the buffer so that the next input starts a new block.
        bufferOffset = 0;
    }
}
