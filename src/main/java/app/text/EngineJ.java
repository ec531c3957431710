/*
 * Computes BLAKE2b. update copies input into a 128-byte buffer and compresses a full buffer only
 * when more input arrives. This keeps the last block, even a full one, for doFinal, which
 * compresses it with the final flag. counterLow and counterHigh together count the bytes hashed as
 * one 128-bit number, and h is the chaining state that both compress and the output read.
 */
package app.text;

/**
 * BLAKE2b (RFC 7693) without a key, with an output of outLength bytes (1 to 64). Changing outLength takes
 * effect at the next reset().
 */
public class EngineJ extends AbstractDigest {
    /**
     * The message-word order for each round. compress uses row round % 10, so rounds 10 and 11
     * reuse rows 0 and 1.
     */
    public static final byte[][] SIGMA = {
        {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15},
        {14, 10, 4, 8, 9, 15, 13, 6, 1, 12, 0, 2, 11, 7, 5, 3},
        {11, 8, 12, 0, 5, 2, 15, 13, 10, 14, 3, 6, 7, 1, 9, 4},
        {7, 9, 3, 1, 13, 12, 11, 14, 2, 6, 5, 10, 4, 0, 15, 8},
        {9, 0, 5, 7, 2, 4, 10, 15, 14, 1, 11, 12, 6, 8, 3, 13},
        {2, 12, 6, 10, 0, 11, 8, 3, 4, 13, 7, 5, 15, 14, 1, 9},
        {12, 5, 1, 15, 14, 13, 4, 10, 0, 7, 6, 3, 9, 2, 8, 11},
        {13, 11, 7, 14, 12, 1, 3, 9, 5, 0, 15, 4, 8, 6, 2, 10},
        {6, 15, 14, 9, 11, 3, 0, 8, 12, 2, 13, 7, 1, 4, 10, 5},
        {10, 2, 8, 4, 7, 6, 1, 5, 15, 11, 9, 14, 3, 12, 13, 0}
    };

    public int outLength = 64;
    /**
     * The eight chaining words that doFinal turns into the digest.
     */
    public long[] h = new long[8];
    public byte[] buffer = new byte[128];
    public int bufferPos = 0;
    public long counterLow = 0;
    public long counterHigh = 0;
    /**
     * The working vector and the message words of one compression, kept as fields so compress and
     * mix can share them.
     */
    public long[] v = new long[16];
    public long[] m = new long[16];

    public EngineJ() {
        reset();
    }

    @Override
    public void reset() {
        System.arraycopy(CloneableEngineD.IV, 0, h, 0, 8);
        // Folds in the parameter block: digest length outLength, key length 0, fanout 1 and depth
        // 1. For outLength 32 this XORs 0x01010020 into h[0].
        h[0] ^= 0x01010000L ^ outLength;
        digestBits = outLength * 8;
        bufferPos = 0;
        counterLow = 0;
        counterHigh = 0;
    }

    @Override
    public void update(byte[] input, int offset, int length) {
        while (length > 0) {
            // The buffer is compressed only here, once more input is waiting, so that a message
            // ending on a 128-byte boundary still has its last block compressed in doFinal with
            // the final flag.
            if (bufferPos == 128) {
                count(128);
                compress(false);
                bufferPos = 0;
            }
            int amount = Math.min(length, 128 - bufferPos);
            System.arraycopy(input, offset, buffer, bufferPos, amount);
            bufferPos += amount;
            offset += amount;
            length -= amount;
        }
    }

    public void count(int bytes) {
        counterLow += bytes;
        // An unsigned wrap of the low word means it overflowed, so a carry is added to the high
        // word.
        if (Long.compareUnsigned(counterLow, bytes) < 0) {
            counterHigh++;
        }
    }

    public void compress(boolean last) {
        for (int i = 0; i < 16; i++) {
            long word = 0;
            // Reads each 8-byte group little-endian, so buffer[i*8] is the lowest byte of m[i].
            for (int j = 7; j >= 0; j--) {
                word = word << 8 | (buffer[i * 8 + j] & 0xFF);
            }
            m[i] = word;
        }
        System.arraycopy(h, 0, v, 0, 8);
        System.arraycopy(CloneableEngineD.IV, 0, v, 8, 8);
        // The 128-bit byte count, including the block being compressed, goes into words 12 and 13,
        // and the final block is marked by inverting word 14.
        v[12] ^= counterLow;
        v[13] ^= counterHigh;
        if (last) {
            v[14] = ~v[14];
        }
        for (int round = 0; round < 12; round++) {
            byte[] s = SIGMA[round % 10];
            mix(0, 4, 8, 12, m[s[0]], m[s[1]]);
            mix(1, 5, 9, 13, m[s[2]], m[s[3]]);
            mix(2, 6, 10, 14, m[s[4]], m[s[5]]);
            mix(3, 7, 11, 15, m[s[6]], m[s[7]]);
            mix(0, 5, 10, 15, m[s[8]], m[s[9]]);
            mix(1, 6, 11, 12, m[s[10]], m[s[11]]);
            mix(2, 7, 8, 13, m[s[12]], m[s[13]]);
            mix(3, 4, 9, 14, m[s[14]], m[s[15]]);
        }
        for (int i = 0; i < 8; i++) {
            h[i] ^= v[i] ^ v[i + 8];
        }
    }

    /**
     * The G function on four words of v, with rotations of 32, 24, 16 and 63 bits.
     */
    public void mix(int a, int b, int c, int d, long x, long y) {
        v[a] += v[b] + x;
        v[d] = Long.rotateRight(v[d] ^ v[a], 32);
        v[c] += v[d];
        v[b] = Long.rotateRight(v[b] ^ v[c], 24);
        v[a] += v[b] + y;
        v[d] = Long.rotateRight(v[d] ^ v[a], 16);
        v[c] += v[d];
        v[b] = Long.rotateRight(v[b] ^ v[c], 63);
    }

    @Override
    public byte[] doFinal() {
        // Counts only the bytes actually buffered. For an empty message this adds 0 and compresses
        // one all-zero block as the final block.
        count(bufferPos);
        java.util.Arrays.fill(buffer, bufferPos, 128, (byte) 0);
        compress(true);
        digest = new byte[outLength];
        for (int i = 0; i < outLength; i++) {
            // Writes h little-endian and keeps the first outLength bytes. For example, byte 9 is
            // bits 8 to 15 of h[1].
            digest[i] = (byte) (h[i >>> 3] >>> (8 * (i & 7)));
        }
        reset();
        return digest;
    }
}
