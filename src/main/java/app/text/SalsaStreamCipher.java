package app.text;

import lombok.SneakyThrows;

/**
 * An implementation of the Salsa20 and XSalsa20 stream ciphers.
 */
public class SalsaStreamCipher {
	public static final int[] constantsLE = { 0x61707865, 0x3320646e, 0x79622d32, 0x6b206574 };

	public static final int[] sigma16 = { 0x61707865, 0x3120646e, 0x79622d36, 0x6b206574 };

	public int[] state = new int[16];
	public int[] block = new int[16];
	public byte[] keystream = new byte[64];
	public int position = 0;

	public int rounds = 20;

	public static int rotateLeft(int in, int i) {
		return (in << i) | (in >>> -i);
	}

	public static int readLittleEndianWord(byte[] data, int offset) {
		// Read bytes in little-endian order:
		return (((int) data[offset++] & 0x000000FF)       ) |
		       (((int) data[offset++] & 0x000000FF) << 8  ) |
		       (((int) data[offset++] & 0x000000FF) << 16 ) |
		       (((int) data[offset++] & 0x000000FF) << 24 ) ;
	}

	/**
	 * Runs the given number of Salsa rounds over the input state, adds the
	 * input back into the result in temp and writes the result words to out
	 * as little-endian bytes.
	 */
	public static void salsaCore(int rounds, int[] in, int[] temp, byte[] out) {
		System.arraycopy(in, 0, temp, 0, 16);

		for (int i = rounds; i > 0; i -= 2) {
			// QR(0, 4, 8, 12)
			// b ^= (a + d) <<< 7;
			// c ^= (b + a) <<< 9;
			// d ^= (c + b) <<< 13;
			// a ^= (d + c) <<< 18;
			temp[4] ^= rotateLeft((temp[0] + temp[12]), 7);
			temp[8] ^= rotateLeft((temp[4] + temp[0]), 9);
			temp[12] ^= rotateLeft((temp[8] + temp[4]), 13);
			temp[0] ^= rotateLeft((temp[12] + temp[8]), 18);

			// QR(5, 9, 13, 1),
			temp[9] ^= rotateLeft((temp[5] + temp[1]), 7);
			temp[13] ^= rotateLeft((temp[9] + temp[5]), 9);
			temp[1] ^= rotateLeft((temp[13] + temp[9]), 13);
			temp[5] ^= rotateLeft((temp[1] + temp[13]), 18);

			// QR(10, 14, 2, 6),
			temp[14] ^= rotateLeft((temp[10] + temp[6]), 7);
			temp[2] ^= rotateLeft((temp[14] + temp[10]), 9);
			temp[6] ^= rotateLeft((temp[2] + temp[14]), 13);
			temp[10] ^= rotateLeft((temp[6] + temp[2]), 18);

			// QR(15, 3, 7, 11),
			temp[3] ^= rotateLeft((temp[15] + temp[11]), 7);
			temp[7] ^= rotateLeft((temp[3] + temp[15]), 9);
			temp[11] ^= rotateLeft((temp[7] + temp[3]), 13);
			temp[15] ^= rotateLeft((temp[11] + temp[7]), 18);

			// QR(0, 1, 2, 3),
			temp[1] ^= rotateLeft((temp[0] + temp[3]), 7);
			temp[2] ^= rotateLeft((temp[1] + temp[0]), 9);
			temp[3] ^= rotateLeft((temp[2] + temp[1]), 13);
			temp[0] ^= rotateLeft((temp[3] + temp[2]), 18);

			// QR(5, 6, 7, 4),
			temp[6] ^= rotateLeft((temp[5] + temp[4]), 7);
			temp[7] ^= rotateLeft((temp[6] + temp[5]), 9);
			temp[4] ^= rotateLeft((temp[7] + temp[6]), 13);
			temp[5] ^= rotateLeft((temp[4] + temp[7]), 18);

			// QR(10, 11, 8, 9),
			temp[11] ^= rotateLeft((temp[10] + temp[9]), 7);
			temp[8] ^= rotateLeft((temp[11] + temp[10]), 9);
			temp[9] ^= rotateLeft((temp[8] + temp[11]), 13);
			temp[10] ^= rotateLeft((temp[9] + temp[8]), 18);

			// QR(15, 12, 13, 14)
			temp[12] ^= rotateLeft((temp[15] + temp[14]), 7);
			temp[13] ^= rotateLeft((temp[12] + temp[15]), 9);
			temp[14] ^= rotateLeft((temp[13] + temp[12]), 13);
			temp[15] ^= rotateLeft((temp[14] + temp[13]), 18);

		}

		for (int i = 0; i < 16; ++i) {
			temp[i] = temp[i] + in[i];

			// Copy as little-endian
			int offset = i << 2;
			out[offset++] = (byte) (temp[i]);
			out[offset++] = (byte) (temp[i] >>> 8);
			out[offset++] = (byte) (temp[i] >>> 16);
			out[offset++] = (byte) (temp[i] >>> 24);
		}
	}

	public void processBytes(byte[] data) {
		int[] state = this.state;
		int[] temp = this.block;
		byte[] keystream = this.keystream;

		// Fetch locals
		int position = this.position;
		int rounds = this.rounds;

		for (int i = 0; i < data.length; ++i) {
			int keystreamIndex = (i + position) % 64;

			// Generate a block of keystream
			if (keystreamIndex == 0) {
				salsaCore(rounds, state, temp, keystream);

				// Increment the 64-bit counter by 1
				if ((state[8] += 1) == 0) {
					state[9] += 1;
				}
			}

			// Encrypt or decrypt a single byte and advance
			// the position to the next available keystream byte.
			data[i] ^= keystream[keystreamIndex];
		}

		this.position = (position + data.length) & 0x3F;
	}

	@SneakyThrows
	public void init(byte[] key, byte[] nonce, long start, int rounds, int mode) {
		int[] state = this.state;

		// Select between Salsa20 and XSalsa20

		boolean extension = (mode == 1);

		// XSalsa uses a 24 byte nonce
		if (!extension && key.length != 32 && key.length != 16) {
			throw new CryptoException(StringDecoder.unscrambleString("",
					0, 37, 57));
		}

		if (extension && key.length != 32) {
			throw new CryptoException(StringDecoder.unscrambleString("",
					37, 31, 93));
		}

		if (!extension && nonce.length != 8) {
			throw new CryptoException(StringDecoder.unscrambleString("",
					68, 34, 76));
		}

		if (extension && nonce.length != 24) {
			throw new CryptoException(StringDecoder.unscrambleString("",
					102, 36, 13));
		}

		boolean use16byteKey = (key.length == 16);

		// Initialize the state with the words:
		//  ( 0, 5, 10, 15 )  constants
		//  ( 1 .. 4 ), ( 11 .. 14 )  key
		//  ( 6 .. 7 )  nonce
		//  ( 8 .. 9 )  block counter
		int[] con = constantsLE;
		for (int i = 0; i < 4; ++i) {
			state[i * 5] = use16byteKey ? sigma16[i] : con[i];
		}

		// Set the first 16 bytes of the key data
		if (use16byteKey) {
			state[1] = readLittleEndianWord(key,  0);
			state[2] = readLittleEndianWord(key,  4);
			state[3] = readLittleEndianWord(key,  8);
			state[4] = readLittleEndianWord(key, 12);

			// Duplicate the first 16-bytes of key for the
			// last 16-bytes when the key is 128-bit in size.
			state[11] = readLittleEndianWord(key,  0);
			state[12] = readLittleEndianWord(key,  4);
			state[13] = readLittleEndianWord(key,  8);
			state[14] = readLittleEndianWord(key, 12);
		} else {
			state[1] = readLittleEndianWord(key,  0);
			state[2] = readLittleEndianWord(key,  4);
			state[3] = readLittleEndianWord(key,  8);
			state[4] = readLittleEndianWord(key, 12);

			// Read the last 16 bytes of data.
			state[11] = readLittleEndianWord(key, 16);
			state[12] = readLittleEndianWord(key, 20);
			state[13] = readLittleEndianWord(key, 24);
			state[14] = readLittleEndianWord(key, 28);
		}

		state[6] = readLittleEndianWord(nonce, 0);
		state[7] = readLittleEndianWord(nonce, 4);

		// The 64-bit block counter is split into two 32-bit words.
		state[8] = (int) (start);
		state[9] = (int) (start >>> 32);

		// When in XSalsa mode, perform a HSalsa state initialization step
		// using the first 16-bytes of the nonce.
		if (extension) {
			// First step extracts 8 words of mixed nonce
			state[8] = readLittleEndianWord(nonce, 8);
			state[9] = readLittleEndianWord(nonce, 12);
			int[] temp = new int[16];
			salsaCore(20, state, temp, new byte[64]);

			// Copy the important sections to the current Salsa state
			state[1] = (temp[0] - state[0]);
			state[2] = (temp[5] - state[5]);
			state[3] = (temp[10] - state[10]);
			state[4] = (temp[15] - state[15]);

			state[11] = (temp[6] - state[6]);
			state[12] = (temp[7] - state[7]);
			state[13] = (temp[8] - state[8]);
			state[14] = (temp[9] - state[9]);

			// Load the rest of the nonce and restore the block counter.
			state[6] = readLittleEndianWord(nonce, 16);
			state[7] = readLittleEndianWord(nonce, 20);
			state[8] = (int) (start);
			state[9] = (int) (start >>> 32);
		}

		this.rounds = rounds;
		this.position = 0;
	}
}
