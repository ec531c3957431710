package app.text;

/**
 * Rijndael with a variable block size (16, 24 or 32 bytes), as the parameter object that the cipher selector
 * creates, and the core that the engines of AesCipherSuite call: the key schedule, the forward block transform
 * and the tables of the inverse transform that AesCipher runs.
 */
public class CipherModeH extends AesCipherSuite {
    /** Forward S-box and forward round tables (FIPS-197 5.1.1, 5.1.3). */
    private static final int[] FORWARD_SBOX = new int[256];
    private static final int[][] FORWARD = new int[4][256];
    /** Inverse S-box and inverse round tables, read by the decrypting engine. */
    public static final int[] SBOX = new int[256];
    public static final int[] T0 = new int[256];
    public static final int[] T1 = new int[256];
    public static final int[] T2 = new int[256];
    public static final int[] T3 = new int[256];
    /** Row shifts of the inverse cipher for 4, 6 and 8 columns: Nb minus the forward shifts (0,1,2,3), (0,1,2,3), (0,1,3,4). */
    public static final int[] SHIFTS = {0, 3, 2, 1, 0, 5, 4, 3, 0, 7, 5, 4};
    private static final int[] FORWARD_SHIFTS = {0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 3, 4};

    static {
        // S-box: multiplicative inverse in GF(2^8) followed by the affine transform
        for (int x = 0; x < 256; x++) {
            int inverse = 0;
            for (int y = 1; x != 0 && y < 256; y++) {
                if (multiply(x, y) == 1) {
                    inverse = y;
                    break;
                }
            }
            int s = inverse;
            for (int shift = 1; shift < 5; shift++) {
                s ^= ((inverse << shift) | (inverse >>> (8 - shift))) & 0xFF;
            }
            s ^= 0x63;
            FORWARD_SBOX[x] = s;
            SBOX[s] = x;
        }
        for (int x = 0; x < 256; x++) {
            int s = FORWARD_SBOX[x];
            int forward = (multiply(s, 2) << 24) | (s << 16) | (s << 8) | multiply(s, 3);
            int i = SBOX[x];
            int inverse = (multiply(i, 14) << 24) | (multiply(i, 9) << 16) | (multiply(i, 13) << 8) | multiply(i, 11);
            for (int t = 0; t < 4; t++) {
                FORWARD[t][x] = Integer.rotateRight(forward, 8 * t);
            }
            T0[x] = inverse;
            T1[x] = Integer.rotateRight(inverse, 8);
            T2[x] = Integer.rotateRight(inverse, 16);
            T3[x] = Integer.rotateRight(inverse, 24);
        }
    }

    private static int multiply(int a, int b) {
        return Cipher2.gfMultiply(a, b, 0x11B);
    }

    private static int subWord(int w) {
        return (FORWARD_SBOX[w >>> 24] << 24) | (FORWARD_SBOX[(w >>> 16) & 0xFF] << 16)
                | (FORWARD_SBOX[(w >>> 8) & 0xFF] << 8) | FORWARD_SBOX[w & 0xFF];
    }

    public static int readInt(byte[] b, int off) {
        return TeaCipher2.readInt(b, off);
    }

    /**
     * Expands the key for blocks of blockBytes bytes: encSchedule gets the round keys of the forward cipher,
     * decSchedule those of the equivalent inverse cipher (last round first, columns unmixed).
     * Returns the number of rounds.
     */
    public static int expandKey(byte[] key, int blockBytes, int[] encSchedule, int[] decSchedule) {
        int nk = key.length / 4;
        int nb = blockBytes / 4;
        int rounds = Math.max(nk, nb) + 6;
        int total = nb * (rounds + 1);
        int rcon = 1;
        for (int i = 0; i < total; i++) {
            if (i < nk) {
                encSchedule[i] = readInt(key, 4 * i);
                continue;
            }
            int temp = encSchedule[i - 1];
            if (i % nk == 0) {
                temp = subWord(Integer.rotateLeft(temp, 8)) ^ (rcon << 24);
                rcon = multiply(rcon, 2);
            } else if (nk > 6 && i % nk == 4) {
                temp = subWord(temp);
            }
            encSchedule[i] = encSchedule[i - nk] ^ temp;
        }
        for (int round = 0; round <= rounds; round++) {
            for (int c = 0; c < nb; c++) {
                int w = encSchedule[(rounds - round) * nb + c];
                if (round > 0 && round < rounds) {
                    w = T0[FORWARD_SBOX[w >>> 24]] ^ T1[FORWARD_SBOX[(w >>> 16) & 0xFF]]
                            ^ T2[FORWARD_SBOX[(w >>> 8) & 0xFF]] ^ T3[FORWARD_SBOX[w & 0xFF]];
                }
                decSchedule[round * nb + c] = w;
            }
        }
        return rounds;
    }

    /** Runs the forward cipher over the first blockBytes bytes of block in place. */
    public static void cryptBlock(byte[] block, int[] keys, int rounds, int blockBytes) {
        int nb = blockBytes / 4;
        int row = nb == 4 ? 0 : (nb == 6 ? 4 : 8);
        int[] state = new int[nb];
        int[] next = new int[nb];
        for (int i = 0; i < nb; i++) {
            state[i] = readInt(block, 4 * i) ^ keys[i];
        }
        for (int round = 1; round <= rounds; round++) {
            for (int i = 0; i < nb; i++) {
                int b0 = state[i] >>> 24;
                int b1 = (state[(i + FORWARD_SHIFTS[row + 1]) % nb] >>> 16) & 0xFF;
                int b2 = (state[(i + FORWARD_SHIFTS[row + 2]) % nb] >>> 8) & 0xFF;
                int b3 = state[(i + FORWARD_SHIFTS[row + 3]) % nb] & 0xFF;
                next[i] = round < rounds
                        ? FORWARD[0][b0] ^ FORWARD[1][b1] ^ FORWARD[2][b2] ^ FORWARD[3][b3]
                        : FORWARD_SBOX[b0] << 24 | FORWARD_SBOX[b1] << 16 | FORWARD_SBOX[b2] << 8 | FORWARD_SBOX[b3];
                next[i] ^= keys[round * nb + i];
            }
            System.arraycopy(next, 0, state, 0, nb);
        }
        for (int i = 0; i < nb; i++) {
            block[4 * i] = (byte) (state[i] >>> 24);
            block[4 * i + 1] = (byte) (state[i] >>> 16);
            block[4 * i + 2] = (byte) (state[i] >>> 8);
            block[4 * i + 3] = (byte) state[i];
        }
    }

    /** The forward cipher under the name the encrypting engine (KeyExpansionMode) calls. */
    public static void encrypt(byte[] block, int[] keys, int rounds, int blockBytes) {
        cryptBlock(block, keys, rounds, blockBytes);
    }
}
