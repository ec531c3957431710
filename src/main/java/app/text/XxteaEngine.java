/*
 * Describes a 64-bit-block cipher with a 128-bit key and 64-bit IV, whose builders pass rounds,
 * parallelism and block size to the encrypting and decrypting engines. It also offers static
 * big-endian word helpers and an in-place encryption of a buffer under four key words.
 */
package app.text;

public class XxteaEngine extends BaseComponent {
	{
		keySizes = new IntTriple[] {
				new IntTriple(128, 128, 0)
		};

		ivSizes = new IntTriple[] {
				new IntTriple(64, 31 + 2147483584, 32)
		};
		ivBits = 64;
		blockBits = 64;
		keyBits = 128;
		rounds = 1;
		parallelism = 1;
	}

	public static int readInt(byte[] buffer, int offset) {
		// Masks undo byte sign extension, so 0x80 contributes 0x80 rather than 0xFFFFFF80.
		int value = buffer[offset] << 24 & 0xFF000000;
		value |= buffer[offset + 1] << 16 & 0xFF0000;
		value |= buffer[offset + 2] << 8 & 0xFF00;
		value |= buffer[offset + 3] & 0xFF;

		return value;
	}

	public static void writeInt(int value, byte[] buffer, int offset) {
		buffer[offset] = (byte) (value >>> 24);
		buffer[offset + 1] = (byte) (value >>> 16);
		buffer[offset + 2] = (byte) (value >>> 8);
		buffer[offset + 3] = (byte) value;
	}

	/** Encrypts the buffer in place with XXTEA under the four key words. */
	public static void transform(byte[] data, int[] key) {
		int count = data.length >>> 2;
		// Fewer words get more rounds: 16 bytes give 4 words and 6 + 13 = 19 rounds. Trailing
		// bytes past the last whole word are untouched, and a buffer under 4 bytes throws
		// ArithmeticException.
		int rounds = 6 + 52 / count;
		int[] words = new int[count];

		for(int index = 0; index < count; ++index) {
			words[index] = readInt(data, index * 4);
		}

		int last = count - 1;
		int z = words[last];
		int sum = 0;

		while(rounds > 0) {
			sum += -1640531527;
			// Bits 2 and 3 of the running sum, combined with the word position, pick which key
			// word mixes in.
			int e = sum >>> 2 & 3;

			int p;
			for(p = 0; p < last; ++p) {
				int y = words[1 + p];
				int current = words[p];
				z = (((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)
						^ (y ^ sum) + (z ^ key[p & 3 ^ e]))
						+ current);
				words[p] = z;
			}

			// The last word wraps around to the already updated first word.
			int first = words[0];
			int current = words[last];
			z = (((z >>> 5 ^ first << 2) + (first >>> 3 ^ z << 4)
					^ (first ^ sum) + (z ^ key[p & 3 ^ e]))
					+ current);
			words[last] = z;
			--rounds;
		}

		for(int index = 0; index < count; ++index) {
			writeInt(words[index], data, index * 4);
		}

	}

	/**
	 * Needs at least 16 bytes; reads four big-endian words.
	 */
	public static void loadWords(byte[] data, int[] words) {
		for(int index = 0; index < 4; ++index) {
			words[index] = readInt(data, index * 4);
		}

	}

	@Override
	public CipherTransform2 buildDecryptEngine(byte[] key, byte[] iv) {
		return new XxteaDecryptor(key, iv, this.rounds, this.parallelism, this.blockBits);
	}

	@Override
	public void generateIv() {
		// 64 IV bits yield 8 random bytes; the key below gets 16.
		this.setIv(SecureRandomSource.randomBytes(this.ivBits / 8));
	}

	@Override
	public CipherTransform2 buildEncryptEngine(byte[] key, byte[] iv) {
		return new XteaEngine(key, iv, this.rounds, this.parallelism, this.blockBits);
	}

	@Override
	public void generateKey() {
		this.setKey(SecureRandomSource.randomBytes(this.keyBits / 8));
	}
}
