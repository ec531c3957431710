/*
 * Generates a ChaCha20 keystream and XORs it into caller buffers in place, so the same call
 * encrypts and decrypts. initialize loads the four constant words, a 32-byte key, a block counter
 * and a 12- or 8-byte nonce into state. update then runs processBlocks, which computes a fresh
 * 64-byte block into keyBlock each time the stream position reaches a block boundary, and then
 * advances the counter word. state, workState, keyBlock and bufferPos persist between calls, so
 * successive update calls continue one stream. reset zeroes all of them, and initialize must run
 * again before the output depends on a key.
 */
package app.text;

public class ChaCha20Core {
	public ChaCha20Core() {
		reset();
	}


	/**
	 * Fixed words copied into state[0..3] by initialize; processBlocks also adds them back into
	 * words 0 to 3 of every block.
	 */
	public static final int[] EMPTY_WORDS = new int[] { 0x61707865, 0x3320646e, 0x79622d32, 0x6b206574 };

	/**
	 * Block input words: 0-3 constants, 4-11 key, 12 block counter, 13-15 nonce or high counter
	 * word; after initialize only word 12 changes.
	 */
	public int[] state = new int[16];
	/**
	 * Scratch copy that the rounds mutate, so state is still intact for the final addition and for
	 * the next block.
	 */
	public int[] workState = new int[16];
	/**
	 * Current 64 bytes of keystream; stream byte i uses keyBlock[i % 64].
	 */
	public byte[] keyBlock = new byte[64];
	/**
	 * Position within the current block, 0 to 63, so the next update resumes mid-block.
	 */
	public int bufferPos = 0;

	/**
	 * The rounds only rotate by 16, 12, 8 and 7.
	 */
	public static int rotateLeft(int x, int n) {
	    return (x << n) | (x >>> 32 - n);
	}

	/**
	 * Masks each byte to stop sign extension and assembles them little-endian: bytes 01 02 03 04
	 * give 0x04030201. Needs off+3 inside b.
	 */
	public static int readLeInt(byte[] b, int off) {
	    return (b[off++] & 0xFF) | (b[off++] & 0xFF) << 8
	    		| (b[off++] & 0xFF) << 16 | (b[off++] & 0xFF) << 24;
	}


	/**
	 * key must hold at least 32 bytes, read as eight little-endian words into state[4..11].
	 */
	public void initialize(byte[] key, byte[] nonce, long counter) {
		int[] state2 = state;
		System.arraycopy(EMPTY_WORDS, 0, state2, 0, 4);
		state2[4] = readLeInt(key, 0 + 0);
		state2[5] = readLeInt(key, 0 + 4);
		state2[6] = readLeInt(key, 0 + 8);
		state2[7] = readLeInt(key, 0 + 12);
		state2[8] = readLeInt(key, 16 + 0);
		state2[9] = readLeInt(key, 16 + 4);
		state2[10] = readLeInt(key, 16 + 8);
		state2[11] = readLeInt(key, 16 + 12);

		// A 12-byte nonce keeps only the low 32 bits of counter, in word 12. An 8-byte nonce keeps
		// all 64 bits, with the low half in word 12 and the high half in word 13. Any other length
		// leaves words 12 to 15 as they were.
		if (nonce.length == 12) {
			state2[12] = (int)counter;
			state2[13] = readLeInt(nonce, 0);
			state2[14] = readLeInt(nonce, 4);
			state2[15] = readLeInt(nonce, 8);
		} else if (nonce.length == 8) {
			state2[12] = (int)counter;
			state2[13] = (int)(counter >>> 32);
			state2[14] = readLeInt(nonce, 0);
			state2[15] = readLeInt(nonce, 4);
		}
	}

	public void reset() {
		for (int idx = 0; idx < 16; idx++) {
			workState[idx] =
			state[idx] = 0;
		}

		int len = 64;
		for (int idx = 0; idx < len; idx++) {
			keyBlock[idx] = 0;
		}

		this.bufferPos = 0;
	}

	/**
	 * bufferPos is the starting offset and then advances by output.length modulo 64. Example: at
	 * bufferPos 60, a 10-byte call uses keyBlock[60..63], builds a new block for the remaining 6
	 * bytes, and leaves bufferPos at 70 % 64 = 6.
	 */
	public void update(byte[] output) throws CryptoException {
		processBlocks(output, state, workState, keyBlock, bufferPos);
		bufferPos = (bufferPos += output.length) % 64;
	}

    /**
     * Works only on its arguments: x is scratch, keyBlock holds the current block, and outOff is
     * where output[0] falls within that block.
     */
    public static void processBlocks(byte[] output, int[] state, int[] x,
    		byte[] keyBlock, int outOff) throws CryptoException {
        for (int idxOut = 0; idxOut < output.length; ++idxOut) {
            int idxKeyBlk = (idxOut + outOff) % 64;

            // A block is generated only at a boundary; with a nonzero outOff, the first bytes
            // reuse what keyBlock already holds.
            if (idxKeyBlk == 0) {
                // Twenty rounds, consumed two per pass, give ten passes of the loop.
                int rounds = 20;
                System.arraycopy(state, 0, x, 0, 16);

                // each pass: four column quarter rounds, then four diagonal quarter rounds
                for (int idx = rounds; idx > 0; idx -= 2) {
                    x[0] += x[4];
                    x[12] = rotateLeft(x[12] ^ x[0], 16);
                    x[8] += x[12];
                    x[4] = rotateLeft(x[4] ^ x[8], 12);
                    x[0] += x[4];
                    x[12] = rotateLeft(x[12] ^ x[0], 8);
                    x[8] += x[12];
                    x[4] = rotateLeft(x[4] ^ x[8], 7);
                    x[1] += x[5];
                    x[13] = rotateLeft(x[13] ^ x[1], 16);
                    x[9] += x[13];
                    x[5] = rotateLeft(x[5] ^ x[9], 12);
                    x[1] += x[5];
                    x[13] = rotateLeft(x[13] ^ x[1], 8);
                    x[9] += x[13];
                    x[5] = rotateLeft(x[5] ^ x[9], 7);
                    x[2] += x[6];
                    x[14] = rotateLeft(x[14] ^ x[2], 16);
                    x[10] += x[14];
                    x[6] = rotateLeft(x[6] ^ x[10], 12);
                    x[2] += x[6];
                    x[14] = rotateLeft(x[14] ^ x[2], 8);
                    x[10] += x[14];
                    x[6] = rotateLeft(x[6] ^ x[10], 7);
                    x[3] += x[7];
                    x[15] = rotateLeft(x[15] ^ x[3], 16);
                    x[11] += x[15];
                    x[7] = rotateLeft(x[7] ^ x[11], 12);
                    x[3] += x[7];
                    x[15] = rotateLeft(x[15] ^ x[3], 8);
                    x[11] += x[15];
                    x[7] = rotateLeft(x[7] ^ x[11], 7);
                    x[0] += x[5];
                    x[15] = rotateLeft(x[15] ^ x[0], 16);
                    x[10] += x[15];
                    x[5] = rotateLeft(x[5] ^ x[10], 12);
                    x[0] += x[5];
                    x[15] = rotateLeft(x[15] ^ x[0], 8);
                    x[10] += x[15];
                    x[5] = rotateLeft(x[5] ^ x[10], 7);
                    x[1] += x[6];
                    x[12] = rotateLeft(x[12] ^ x[1], 16);
                    x[11] += x[12];
                    x[6] = rotateLeft(x[6] ^ x[11], 12);
                    x[1] += x[6];
                    x[12] = rotateLeft(x[12] ^ x[1], 8);
                    x[11] += x[12];
                    x[6] = rotateLeft(x[6] ^ x[11], 7);
                    x[2] += x[7];
                    x[13] = rotateLeft(x[13] ^ x[2], 16);
                    x[8] += x[13];
                    x[7] = rotateLeft(x[7] ^ x[8], 12);
                    x[2] += x[7];
                    x[13] = rotateLeft(x[13] ^ x[2], 8);
                    x[8] += x[13];
                    x[7] = rotateLeft(x[7] ^ x[8], 7);
                    x[3] += x[4];
                    x[14] = rotateLeft(x[14] ^ x[3], 16);
                    x[9] += x[14];
                    x[4] = rotateLeft(x[4] ^ x[9], 12);
                    x[3] += x[4];
                    x[14] = rotateLeft(x[14] ^ x[3], 8);
                    x[9] += x[14];
                    x[4] = rotateLeft(x[4] ^ x[9], 7);
                }

                // Adds the input words to the mixed words and stores each sum little-endian at
                // byte idx*4, so word 1 fills keyBlock[4..7].
                for (int idx = 0; idx < 16; ++idx) {
                    int word = x[idx] + state[idx];
                    int keyBlkOff = idx << 2;
                    keyBlock[keyBlkOff++] = (byte)word;
                    keyBlock[keyBlkOff++] = (byte)(word >>> 8);
                    keyBlock[keyBlkOff++] = (byte)(word >>> 16);
                    keyBlock[keyBlkOff] = (byte)(word >>> 24);
                }

                // When word 12 wraps from 0xFFFFFFFF to 0, the call throws before XORing the
                // current byte. Earlier bytes of output are already transformed at that point, and
                // bufferPos is not advanced.
                ++state[12];
                if (state[12] == 0) {
                    throw new CryptoException(StringDecoder
	                            .unscrambleString("", 0, 28, 52));
                }
            }

            output[idxOut] ^= keyBlock[idxKeyBlk];
        }
    }
}
