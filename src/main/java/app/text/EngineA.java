/*
 * Computes the MD2 hash. update cuts the input into 16-byte blocks, and each full block both
 * updates the checksum and is mixed into the 48-byte state. doFinal pads the partial block, hashes
 * it, hashes the checksum as one more block, and returns the first 16 state bytes. The engine then
 * resets, so it can be reused.
 */
package app.text;

/**
 * MD2 (RFC 1319): 16-byte blocks, a 48-byte state and a running checksum that is hashed as the last block.
 */
public class EngineA extends AbstractDigest {
    /** The permutation of 0..255 built from the digits of pi (RFC 1319). */
    public static final int[] PI_SUBST = {
        41, 46, 67, 201, 162, 216, 124, 1, 61, 54, 84, 161, 236, 240, 6, 19,
        98, 167, 5, 243, 192, 199, 115, 140, 152, 147, 43, 217, 188, 76, 130, 202,
        30, 155, 87, 60, 253, 212, 224, 22, 103, 66, 111, 24, 138, 23, 229, 18,
        190, 78, 196, 214, 218, 158, 222, 73, 160, 251, 245, 142, 187, 47, 238, 122,
        169, 104, 121, 145, 21, 178, 7, 63, 148, 194, 16, 137, 11, 34, 95, 33,
        128, 127, 93, 154, 90, 144, 50, 39, 53, 62, 204, 231, 191, 247, 151, 3,
        255, 25, 48, 179, 72, 165, 181, 209, 215, 94, 146, 42, 172, 86, 170, 198,
        79, 184, 56, 210, 150, 164, 125, 182, 118, 252, 107, 226, 156, 116, 4, 241,
        69, 157, 112, 89, 100, 113, 135, 32, 134, 91, 207, 101, 230, 45, 168, 2,
        27, 96, 37, 173, 174, 176, 185, 246, 28, 70, 97, 105, 52, 64, 126, 15,
        85, 71, 163, 35, 221, 81, 175, 58, 195, 92, 249, 206, 186, 197, 234, 38,
        44, 83, 13, 110, 133, 40, 132, 9, 211, 223, 205, 244, 65, 129, 77, 82,
        106, 220, 55, 200, 108, 193, 171, 250, 36, 225, 123, 8, 12, 189, 177, 74,
        120, 136, 149, 139, 227, 99, 232, 109, 233, 203, 213, 254, 59, 0, 29, 57,
        242, 239, 183, 14, 102, 88, 208, 228, 166, 119, 114, 248, 235, 117, 75, 10,
        49, 68, 80, 180, 143, 237, 31, 26, 219, 153, 141, 51, 159, 17, 131, 20
    };

    /**
     * Bytes 0 to 15 hold the running hash. processBlock refills bytes 16 to 31 with the block and
     * bytes 32 to 47 with the block XOR the hash before it mixes.
     */
    public byte[] state = new byte[48];
    public byte[] checksum = new byte[16];
    public byte[] block = new byte[16];
    /**
     * Stays between 0 and 15 between calls, because update processes a block and rewinds this as
     * soon as it reaches 16.
     */
    public int blockPos = 0;

    public EngineA() {
        digestBits = 128;
        reset();
    }

    @Override
    public void reset() {
        // block is left as it is, because every block is completely overwritten before it is
        // processed.
        java.util.Arrays.fill(state, (byte) 0);
        java.util.Arrays.fill(checksum, (byte) 0);
        blockPos = 0;
    }

    @Override
    public void update(byte[] input, int offset, int length) {
        for (int i = 0; i < length; i++) {
            block[blockPos++] = input[offset + i];
            if (blockPos == 16) {
                processBlock(block, true);
                blockPos = 0;
            }
        }
    }

    public void processBlock(byte[] m, boolean withChecksum) {
        if (withChecksum) {
            // Seeding from checksum[15] carries the last checksum byte over from the previous
            // block. At the start it is 0, since reset zeroes the checksum.
            int last = checksum[15] & 0xFF;
            for (int j = 0; j < 16; j++) {
                checksum[j] ^= (byte) PI_SUBST[(m[j] ^ last) & 0xFF];
                last = checksum[j] & 0xFF;
            }
        }
        for (int j = 0; j < 16; j++) {
            state[16 + j] = m[j];
            state[32 + j] = (byte) (m[j] ^ state[j]);
        }
        int t = 0;
        // Eighteen passes over all 48 bytes, each chaining t through the substitution table. After
        // each pass the pass number is added to t, modulo 256.
        for (int j = 0; j < 18; j++) {
            for (int k = 0; k < 48; k++) {
                state[k] ^= (byte) PI_SUBST[t];
                t = state[k] & 0xFF;
            }
            t = (t + j) & 0xFF;
        }
    }

    /** Pads with n bytes of value n (1..16), then hashes the checksum as a last block. */
    @Override
    public byte[] doFinal() {
        // blockPos is 0 to 15 here, so pad is 1 to 16. For example, 13 buffered bytes get three
        // bytes of value 3, and an empty buffer becomes a whole block of 16s.
        int pad = 16 - blockPos;
        while (blockPos < 16) {
            block[blockPos++] = (byte) pad;
        }
        processBlock(block, true);
        // The checksum block is hashed without touching the checksum itself, so it is not folded
        // into itself again.
        processBlock(checksum.clone(), false);
        digest = ByteUtil.copyRange(state, 0, 16);
        reset();
        return digest;
    }
}
