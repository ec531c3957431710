/*
 * Holds the DES parameters (fixed 64-bit key, IV and block) and the static DES core that engines
 * call. loadKey turns 8 key bytes into a 32-word schedule of two words per round. crypt runs the
 * initial permutation, 16 rounds and the final permutation over two little-endian words, taking
 * subkeys forward for encryption or backward for decryption. The byte form encrypt packs and
 * unpacks those words around crypt. checkWeakKey is a separate check that compares a key, parity
 * bits ignored, against the listed weak and semi-weak keys, and throws CryptoException on a match.
 */
package app.text;

/**
 * DES: the parameter object that the cipher selector creates and that the Triple-DES settings (CipherSpec3)
 * build on, and the core that the DES and Triple-DES engines call. A key schedule is 32 words, two per round;
 * the word forms take the block as two little-endian words, as the engines pack it. The tables are those of
 * FIPS 46-3 (the S-boxes are stored merged with the P permutation).
 */
public class CipherModeB extends RandomKeySpec {

    /**
     * Each size is fixed at 64 bits, so this class offers only one key, IV and block size; rounds
     * and parallelism of 1 are handed unchanged to the engines built below.
     */
    public CipherModeB() {
        keySizes = new IntTriple[] { new IntTriple(64, 64, 0) };
        ivSizes = new IntTriple[] { new IntTriple(64, 64, 0) };
        keySize = 64;
        keyBits = 64;
        ivSize = 64;
        blockBits = 64;
        rounds = 1;
        parallelism = 1;
    }

    @Override
    public CipherTransform2 buildDecryptEngine(byte[] key, byte[] iv) {
        // Returns an XorBlockMode built from the key, IV and this object's rounds, parallelism and
        // block size.
        return new XorBlockMode(key, iv, rounds, parallelism, blockBits);
    }

    @Override
    public CipherTransform2 buildEncryptEngine(byte[] key, byte[] iv) {
        // Returns a SmallBlockCipher built from the key, IV and this object's rounds, parallelism
        // and block size.
        return new SmallBlockCipher(key, iv, rounds, parallelism, blockBits);
    }

    /** The weak and semi-weak DES keys, parity bits left out. */
    private static final long[] WEAK_KEYS = {
        0x0101010101010101L, 0xFEFEFEFEFEFEFEFEL, 0xE0E0E0E0F1F1F1F1L, 0x1F1F1F1F0E0E0E0EL,
        0x01FE01FE01FE01FEL, 0xFE01FE01FE01FE01L, 0x1FE01FE00EF10EF1L, 0xE01FE01FF10EF10EL,
        0x01E001E001F101F1L, 0xE001E001F101F101L, 0x1FFE1FFE0EFE0EFEL, 0xFE1FFE1FFE0EFE0EL,
        0x011F011F010E010EL, 0x1F011F010E010E01L, 0xE0FEE0FEF1FEF1FEL, 0xFEE0FEE0FEF1FEF1L,
    };

    /** Rejects a weak or semi-weak key in the 8 bytes at off. */
    public void checkWeakKey(byte[] key, int off) {
        // Packs the 8 bytes big-endian, with each byte's lowest (parity) bit cleared by 0xFE, so
        // keys that differ only in parity compare equal; for example, eight 0x00 bytes and eight
        // 0x01 bytes both pack to 0.
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (key[off + i] & 0xFE);
        }
        for (long weak : WEAK_KEYS) {
            // Each listed key is masked the same way before the compare; the key needs at least
            // off+8 bytes.
            if (value == (weak & 0xFEFEFEFEFEFEFEFEL)) {
                // sneakyThrow lets the checked CryptoException leave a method that does not
                // declare it.
                throw sneakyThrow(new CryptoException("weak DES key"));
            }
        }
    }

    /**
     * Checks the first 8 bytes of key.
     */
    public void checkWeakKey(byte[] key) {
        checkWeakKey(key, 0);
    }

    /**
     * Single-bit masks of a byte, most significant bit first, so bit index l of the key is bit
     * bytebit[l & 7] of byte l >>> 3.
     */
    private static final short[] bytebit = {
        128, 64, 32, 16, 8, 4, 2, 1, 
    };
    /**
     * bigbyte[j] sets bit 23 - j, so pc2's 24 picks per half fill a 24-bit word from the top down.
     */
    private static final int[] bigbyte = {
        0x00800000, 0x00400000, 0x00200000, 0x00100000, 0x00080000, 0x00040000, 0x00020000, 0x00010000, 
        0x00008000, 0x00004000, 0x00002000, 0x00001000, 0x00000800, 0x00000400, 0x00000200, 0x00000100, 
        0x00000080, 0x00000040, 0x00000020, 0x00000010, 0x00000008, 0x00000004, 0x00000002, 0x00000001, 
    };
    /**
     * Permuted Choice 1: the 56 key-bit indices kept, in order; no entry has (l & 7) == 7, so the
     * lowest bit of each key byte is never read.
     */
    private static final byte[] pc1 = {
        56, 48, 40, 32, 24, 16, 8, 0, 57, 49, 41, 33, 25, 17, 9, 1, 
        58, 50, 42, 34, 26, 18, 10, 2, 59, 51, 43, 35, 62, 54, 46, 38, 
        30, 22, 14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 60, 52, 44, 36, 
        28, 20, 12, 4, 27, 19, 11, 3, 
    };
    /**
     * Cumulative left rotation of each 28-bit half before each of the 16 rounds; round 0 rotates
     * by 1 and round 15 by 28, a full turn.
     */
    private static final byte[] totrot = {
        1, 2, 4, 6, 8, 10, 12, 14, 15, 17, 19, 21, 23, 25, 27, 28, 
    };
    /**
     * Permuted Choice 2: the 48 of the 56 rotated bits that form a round subkey; the first 24 go
     * to one raw word, the last 24 to the next.
     */
    private static final byte[] pc2 = {
        13, 16, 10, 23, 0, 4, 2, 27, 14, 5, 20, 9, 22, 18, 11, 3, 
        25, 7, 15, 6, 26, 19, 12, 1, 40, 51, 30, 36, 46, 54, 29, 39, 
        50, 44, 32, 47, 43, 48, 38, 55, 33, 52, 45, 41, 49, 35, 28, 31, 
    };
    /**
     * SP1 to SP8 are the eight S-boxes with the P permutation folded in; each takes a 6-bit index,
     * and crypt ORs the eight outputs into the round function value.
     */
    private static final int[] SP1 = {
        0x01010400, 0x00000000, 0x00010000, 0x01010404, 0x01010004, 0x00010404, 0x00000004, 0x00010000, 
        0x00000400, 0x01010400, 0x01010404, 0x00000400, 0x01000404, 0x01010004, 0x01000000, 0x00000004, 
        0x00000404, 0x01000400, 0x01000400, 0x00010400, 0x00010400, 0x01010000, 0x01010000, 0x01000404, 
        0x00010004, 0x01000004, 0x01000004, 0x00010004, 0x00000000, 0x00000404, 0x00010404, 0x01000000, 
        0x00010000, 0x01010404, 0x00000004, 0x01010000, 0x01010400, 0x01000000, 0x01000000, 0x00000400, 
        0x01010004, 0x00010000, 0x00010400, 0x01000004, 0x00000400, 0x00000004, 0x01000404, 0x00010404, 
        0x01010404, 0x00010004, 0x01010000, 0x01000404, 0x01000004, 0x00000404, 0x00010404, 0x01010400, 
        0x00000404, 0x01000400, 0x01000400, 0x00000000, 0x00010004, 0x00010400, 0x00000000, 0x01010004, 
    };
    private static final int[] SP2 = {
        0x80108020, 0x80008000, 0x00008000, 0x00108020, 0x00100000, 0x00000020, 0x80100020, 0x80008020, 
        0x80000020, 0x80108020, 0x80108000, 0x80000000, 0x80008000, 0x00100000, 0x00000020, 0x80100020, 
        0x00108000, 0x00100020, 0x80008020, 0x00000000, 0x80000000, 0x00008000, 0x00108020, 0x80100000, 
        0x00100020, 0x80000020, 0x00000000, 0x00108000, 0x00008020, 0x80108000, 0x80100000, 0x00008020, 
        0x00000000, 0x00108020, 0x80100020, 0x00100000, 0x80008020, 0x80100000, 0x80108000, 0x00008000, 
        0x80100000, 0x80008000, 0x00000020, 0x80108020, 0x00108020, 0x00000020, 0x00008000, 0x80000000, 
        0x00008020, 0x80108000, 0x00100000, 0x80000020, 0x00100020, 0x80008020, 0x80000020, 0x00100020, 
        0x00108000, 0x00000000, 0x80008000, 0x00008020, 0x80000000, 0x80100020, 0x80108020, 0x00108000, 
    };
    private static final int[] SP3 = {
        0x00000208, 0x08020200, 0x00000000, 0x08020008, 0x08000200, 0x00000000, 0x00020208, 0x08000200, 
        0x00020008, 0x08000008, 0x08000008, 0x00020000, 0x08020208, 0x00020008, 0x08020000, 0x00000208, 
        0x08000000, 0x00000008, 0x08020200, 0x00000200, 0x00020200, 0x08020000, 0x08020008, 0x00020208, 
        0x08000208, 0x00020200, 0x00020000, 0x08000208, 0x00000008, 0x08020208, 0x00000200, 0x08000000, 
        0x08020200, 0x08000000, 0x00020008, 0x00000208, 0x00020000, 0x08020200, 0x08000200, 0x00000000, 
        0x00000200, 0x00020008, 0x08020208, 0x08000200, 0x08000008, 0x00000200, 0x00000000, 0x08020008, 
        0x08000208, 0x00020000, 0x08000000, 0x08020208, 0x00000008, 0x00020208, 0x00020200, 0x08000008, 
        0x08020000, 0x08000208, 0x00000208, 0x08020000, 0x00020208, 0x00000008, 0x08020008, 0x00020200, 
    };
    private static final int[] SP4 = {
        0x00802001, 0x00002081, 0x00002081, 0x00000080, 0x00802080, 0x00800081, 0x00800001, 0x00002001, 
        0x00000000, 0x00802000, 0x00802000, 0x00802081, 0x00000081, 0x00000000, 0x00800080, 0x00800001, 
        0x00000001, 0x00002000, 0x00800000, 0x00802001, 0x00000080, 0x00800000, 0x00002001, 0x00002080, 
        0x00800081, 0x00000001, 0x00002080, 0x00800080, 0x00002000, 0x00802080, 0x00802081, 0x00000081, 
        0x00800080, 0x00800001, 0x00802000, 0x00802081, 0x00000081, 0x00000000, 0x00000000, 0x00802000, 
        0x00002080, 0x00800080, 0x00800081, 0x00000001, 0x00802001, 0x00002081, 0x00002081, 0x00000080, 
        0x00802081, 0x00000081, 0x00000001, 0x00002000, 0x00800001, 0x00002001, 0x00802080, 0x00800081, 
        0x00002001, 0x00002080, 0x00800000, 0x00802001, 0x00000080, 0x00800000, 0x00002000, 0x00802080, 
    };
    private static final int[] SP5 = {
        0x00000100, 0x02080100, 0x02080000, 0x42000100, 0x00080000, 0x00000100, 0x40000000, 0x02080000, 
        0x40080100, 0x00080000, 0x02000100, 0x40080100, 0x42000100, 0x42080000, 0x00080100, 0x40000000, 
        0x02000000, 0x40080000, 0x40080000, 0x00000000, 0x40000100, 0x42080100, 0x42080100, 0x02000100, 
        0x42080000, 0x40000100, 0x00000000, 0x42000000, 0x02080100, 0x02000000, 0x42000000, 0x00080100, 
        0x00080000, 0x42000100, 0x00000100, 0x02000000, 0x40000000, 0x02080000, 0x42000100, 0x40080100, 
        0x02000100, 0x40000000, 0x42080000, 0x02080100, 0x40080100, 0x00000100, 0x02000000, 0x42080000, 
        0x42080100, 0x00080100, 0x42000000, 0x42080100, 0x02080000, 0x00000000, 0x40080000, 0x42000000, 
        0x00080100, 0x02000100, 0x40000100, 0x00080000, 0x00000000, 0x40080000, 0x02080100, 0x40000100, 
    };
    private static final int[] SP6 = {
        0x20000010, 0x20400000, 0x00004000, 0x20404010, 0x20400000, 0x00000010, 0x20404010, 0x00400000, 
        0x20004000, 0x00404010, 0x00400000, 0x20000010, 0x00400010, 0x20004000, 0x20000000, 0x00004010, 
        0x00000000, 0x00400010, 0x20004010, 0x00004000, 0x00404000, 0x20004010, 0x00000010, 0x20400010, 
        0x20400010, 0x00000000, 0x00404010, 0x20404000, 0x00004010, 0x00404000, 0x20404000, 0x20000000, 
        0x20004000, 0x00000010, 0x20400010, 0x00404000, 0x20404010, 0x00400000, 0x00004010, 0x20000010, 
        0x00400000, 0x20004000, 0x20000000, 0x00004010, 0x20000010, 0x20404010, 0x00404000, 0x20400000, 
        0x00404010, 0x20404000, 0x00000000, 0x20400010, 0x00000010, 0x00004000, 0x20400000, 0x00404010, 
        0x00004000, 0x00400010, 0x20004010, 0x00000000, 0x20404000, 0x20000000, 0x00400010, 0x20004010, 
    };
    private static final int[] SP7 = {
        0x00200000, 0x04200002, 0x04000802, 0x00000000, 0x00000800, 0x04000802, 0x00200802, 0x04200800, 
        0x04200802, 0x00200000, 0x00000000, 0x04000002, 0x00000002, 0x04000000, 0x04200002, 0x00000802, 
        0x04000800, 0x00200802, 0x00200002, 0x04000800, 0x04000002, 0x04200000, 0x04200800, 0x00200002, 
        0x04200000, 0x00000800, 0x00000802, 0x04200802, 0x00200800, 0x00000002, 0x04000000, 0x00200800, 
        0x04000000, 0x00200800, 0x00200000, 0x04000802, 0x04000802, 0x04200002, 0x04200002, 0x00000002, 
        0x00200002, 0x04000000, 0x04000800, 0x00200000, 0x04200800, 0x00000802, 0x00200802, 0x04200800, 
        0x00000802, 0x04000002, 0x04200802, 0x04200000, 0x00200800, 0x00000000, 0x00000002, 0x04200802, 
        0x00000000, 0x00200802, 0x04200000, 0x00000800, 0x04000002, 0x04000800, 0x00000800, 0x00200002, 
    };
    private static final int[] SP8 = {
        0x10001040, 0x00001000, 0x00040000, 0x10041040, 0x10000000, 0x10001040, 0x00000040, 0x10000000, 
        0x00040040, 0x10040000, 0x10041040, 0x00041000, 0x10041000, 0x00041040, 0x00001000, 0x00000040, 
        0x10040000, 0x10000040, 0x10001000, 0x00001040, 0x00041000, 0x00040040, 0x10040040, 0x10041000, 
        0x00001040, 0x00000000, 0x00000000, 0x10040040, 0x10000040, 0x10001000, 0x00041040, 0x00040000, 
        0x00041040, 0x00040000, 0x10041000, 0x00001000, 0x00000040, 0x10040040, 0x00001000, 0x00041040, 
        0x10001000, 0x00000040, 0x10000040, 0x10040000, 0x10040040, 0x10000000, 0x00040000, 0x10001040, 
        0x00000000, 0x10041040, 0x00040040, 0x10000040, 0x10040000, 0x10001000, 0x10001040, 0x00000000, 
        0x10041040, 0x00041000, 0x00041000, 0x00001040, 0x00001040, 0x00040040, 0x10000000, 0x10041000, 
    };

    /** Builds the encryption schedule of the 8 key bytes at off. */
    public static void loadKey(byte[] key, int off, int[] schedule) {
        // pc1m holds the 56 selected key bits; pcr is reused for each round's rotated copy.
        boolean[] pc1m = new boolean[56];
        boolean[] pcr = new boolean[56];
        for (int j = 0; j < 56; j++) {
            int l = pc1[j];
            // l >>> 3 picks the byte and l & 7 the bit within it, most significant first.
            pc1m[j] = (key[off + (l >>> 3)] & bytebit[l & 7]) != 0;
        }
        // raw starts zeroed on every call, so the bits ORed in below never mix with an earlier
        // key.
        int[] raw = new int[32];
        for (int i = 0; i < 16; i++) {
            // Subkey i fills raw[2i] and raw[2i+1], 24 bits each.
            int m = i << 1;
            for (int j = 0; j < 56; j++) {
                // The two 28-bit halves rotate on their own: for j < 28 an index past 27 wraps
                // back by 28 (round 0, j = 27 gives l = 28, read as pc1m[0]); for j >= 28 an index
                // past 55 wraps back into 28..55.
                int l = j + totrot[i];
                int limit = j < 28 ? 28 : 56;
                pcr[j] = pc1m[l < limit ? l : l - 28];
            }
            for (int j = 0; j < 24; j++) {
                if (pcr[pc2[j]]) {
                    raw[m] |= bigbyte[j];
                }
                if (pcr[pc2[j + 24]]) {
                    raw[m + 1] |= bigbyte[j];
                }
            }
        }
        // regroup each 48-bit subkey into the 6-bit groups that the SP tables are indexed by
        for (int i = 0; i < 32; i += 2) {
            // Each raw word holds four 6-bit groups at bits 18-23, 12-17, 6-11 and 0-5.
            int i1 = raw[i];
            int i2 = raw[i + 1];
            // The even schedule word gets S-box groups 1, 3, 5 and 7 in its bytes 3, 2, 1 and 0
            // (i1 bits 18-23 shift left by 6 into 24-29), the order in which crypt indexes SP1,
            // SP3, SP5 and SP7.
            schedule[i] = ((i1 & 0x00fc0000) << 6) | ((i1 & 0x00000fc0) << 10)
                    | ((i2 & 0x00fc0000) >>> 10) | ((i2 & 0x00000fc0) >>> 6);
            // The odd schedule word gets groups 2, 4, 6 and 8 in bytes 3 to 0, read by crypt for
            // SP2, SP4, SP6 and SP8 without a rotation.
            schedule[i + 1] = ((i1 & 0x0003f000) << 12) | ((i1 & 0x0000003f) << 16)
                    | ((i2 & 0x0003f000) >>> 4) | (i2 & 0x0000003f);
        }
    }

    /**
     * Same as loadKey.
     */
    public static void expandKey(byte[] key, int off, int[] schedule) {
        loadKey(key, off, schedule);
    }

    /** Runs the 16 rounds with the schedule's subkeys in order (encrypt) or in reverse order (decrypt). */
    private static void crypt(int[] words, int[] schedule, boolean forward) {
        // Reversing the bytes of each little-endian word puts block byte 0 in the top byte, the
        // bit order the permutation steps below assume.
        int left = Integer.reverseBytes(words[0]);
        int right = Integer.reverseBytes(words[1]);
        // Each shift-XOR-mask step swaps one group of bits between the halves; the four steps
        // together, with the rotations that follow, make up the initial permutation.
        int work = ((left >>> 4) ^ right) & 0x0f0f0f0f;
        right ^= work;
        left ^= (work << 4);
        work = ((left >>> 16) ^ right) & 0x0000ffff;
        right ^= work;
        left ^= (work << 16);
        work = ((right >>> 2) ^ left) & 0x33333333;
        left ^= work;
        right ^= (work << 2);
        work = ((right >>> 8) ^ left) & 0x00ff00ff;
        left ^= work;
        right ^= (work << 8);
        // Rotating both halves left by 1 lines each half up so that rotateRight(right, 4) and
        // right itself expose the expanded 6-bit groups for the two schedule words.
        right = Integer.rotateLeft(right, 1);
        work = (left ^ right) & 0xaaaaaaaa;
        left ^= work;
        right ^= work;
        left = Integer.rotateLeft(left, 1);
        for (int round = 0; round < 16; round++) {
            // Encryption takes subkey pairs 0, 2, ..., 30; decryption takes 30, 28, ..., 0, so
            // round 0 of a decrypt uses the last encryption subkey.
            int k = forward ? 2 * round : 30 - 2 * round;
            // This word feeds the odd S-boxes; the 0x3f masks take the low 6 bits of each byte,
            // which line up with the 6-bit groups loadKey placed.
            work = Integer.rotateRight(right, 4) ^ schedule[k];
            int fval = SP7[work & 0x3f] | SP5[(work >>> 8) & 0x3f] | SP3[(work >>> 16) & 0x3f] | SP1[(work >>> 24) & 0x3f];
            work = right ^ schedule[k + 1];
            fval |= SP8[work & 0x3f] | SP6[(work >>> 8) & 0x3f] | SP4[(work >>> 16) & 0x3f] | SP2[(work >>> 24) & 0x3f];
            // Feistel step: the new left is old left XOR f(right), then the halves are swapped.
            left ^= fval;
            int swap = left;
            left = right;
            right = swap;
        }
        // Reverses the rotations above and the bit swaps in the opposite order, which gives the
        // final permutation.
        right = Integer.rotateRight(right, 1);
        work = (left ^ right) & 0xaaaaaaaa;
        left ^= work;
        right ^= work;
        left = Integer.rotateRight(left, 1);
        work = ((left >>> 8) ^ right) & 0x00ff00ff;
        right ^= work;
        left ^= (work << 8);
        work = ((left >>> 2) ^ right) & 0x33333333;
        right ^= work;
        left ^= (work << 2);
        work = ((right >>> 16) ^ left) & 0x0000ffff;
        left ^= work;
        right ^= (work << 16);
        work = ((right >>> 4) ^ left) & 0x0f0f0f0f;
        left ^= work;
        right ^= (work << 4);
        // Writing right to words[0] and left to words[1] undoes the swap made after round 16, and
        // the byte reversal returns the words to little-endian form.
        words[0] = Integer.reverseBytes(right);
        words[1] = Integer.reverseBytes(left);
    }

    /** Encrypts the two little-endian words in place. */
    public static void applyTable(int[] words, int[] schedule) {
        // schedule must come from loadKey; words needs at least two entries, and the first two are
        // overwritten with the result.
        crypt(words, schedule, true);
    }

    /** Decrypts the two little-endian words in place. */
    public static void applyInverse(int[] words, int[] schedule) {
        // Uses the same encryption schedule as applyTable, read backwards, so no separate
        // decryption schedule is needed.
        crypt(words, schedule, false);
    }

    /**
     * Same as applyTable.
     */
    public static void desEncrypt(int[] words, int[] schedule) {
        applyTable(words, schedule);
    }

    /**
     * Same as applyInverse.
     */
    public static void desDecrypt(int[] words, int[] schedule) {
        applyInverse(words, schedule);
    }

    /**
     * Same as applyInverse.
     */
    public static void decipherWords(int[] words, int[] schedule) {
        applyInverse(words, schedule);
    }

    /** Encrypts the 8-byte block in place. */
    public static void encrypt(byte[] block, int[] schedule) {
        // Reads bytes 0-3 and 4-7 as little-endian words, the layout crypt expects.
        int[] words = {ChaCha20Core.readLeInt(block, 0), ChaCha20Core.readLeInt(block, 4)};
        applyTable(words, schedule);
        for (int i = 0; i < 8; i++) {
            // Stores the words back little-endian: for i = 5, words[1] >>> 8 gives byte 1 of the
            // second word.
            block[i] = (byte) (words[i >> 2] >>> (8 * (i & 3)));
        }
    }

    /**
     * Same as encrypt.
     */
    public static void encryptBlock(byte[] block, int[] schedule) {
        encrypt(block, schedule);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception be thrown from a method that does not
        // declare it; it always throws and never returns.
        throw (T) thrown;
    }
}
