package app.text;

/**
 * AES: the parameter object that the cipher selector and CcmCipher create (the settings of BlockCipherSpec2),
 * and the 16-byte-block core that the AES engines call. The schedules come from CipherModeH's Rijndael key
 * expansion; the decryption schedule is that of the equivalent inverse cipher.
 */
public class AesCipher2 extends BlockCipherSpec2 {

    /** Expands len key bytes at off; returns the number of rounds (10, 12 or 14). */
    public static int expandKey(byte[] key, int off, int len, int[] encSchedule, int[] decSchedule) {
        return CipherModeH.expandKey(ByteUtil.copyRange(key, off, len), 16, encSchedule, decSchedule);
    }

    public static int expandKeys(byte[] key, int off, int len, int[] encSchedule, int[] decSchedule) {
        return expandKey(key, off, len, encSchedule, decSchedule);
    }

    /** Encrypts the 16-byte block in place with the encryption schedule. */
    public static void encrypt(byte[] block, int[] keys, int rounds) {
        CipherModeH.cryptBlock(block, keys, rounds, 16);
    }

    public static void encryptBlock(byte[] block, int[] keys, int rounds) {
        encrypt(block, keys, rounds);
    }

    /** The forward cipher, that SubkeyCipher runs for its feedback and counter modes. */
    public static void forwardCipher(byte[] block, int[] keys, int rounds) {
        encrypt(block, keys, rounds);
    }

    /** Decrypts the 16-byte block in place with the decryption schedule. */
    public static void decryptBlock(byte[] block, int[] keys, int rounds) {
        int[] state = new int[4];
        int[] next = new int[4];
        for (int i = 0; i < 4; i++) {
            state[i] = CipherModeH.readInt(block, 4 * i) ^ keys[i];
        }
        for (int round = 1; round <= rounds; round++) {
            for (int i = 0; i < 4; i++) {
                int b0 = state[i] >>> 24;
                int b1 = (state[(i + 3) % 4] >>> 16) & 0xFF;
                int b2 = (state[(i + 2) % 4] >>> 8) & 0xFF;
                int b3 = state[(i + 1) % 4] & 0xFF;
                next[i] = keys[round * 4 + i] ^ (round < rounds
                        ? CipherModeH.T0[b0] ^ CipherModeH.T1[b1] ^ CipherModeH.T2[b2] ^ CipherModeH.T3[b3]
                        : CipherModeH.SBOX[b0] << 24 | CipherModeH.SBOX[b1] << 16 | CipherModeH.SBOX[b2] << 8 | CipherModeH.SBOX[b3]);
            }
            System.arraycopy(next, 0, state, 0, 4);
        }
        for (int i = 0; i < 4; i++) {
            block[4 * i] = (byte) (state[i] >>> 24);
            block[4 * i + 1] = (byte) (state[i] >>> 16);
            block[4 * i + 2] = (byte) (state[i] >>> 8);
            block[4 * i + 3] = (byte) state[i];
        }
    }

    public static void decipher(byte[] block, int[] keys, int rounds) {
        decryptBlock(block, keys, rounds);
    }

    public static void decryptRounds(byte[] block, int[] keys, int rounds) {
        decryptBlock(block, keys, rounds);
    }
}
