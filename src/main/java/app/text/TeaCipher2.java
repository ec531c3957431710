/*
 * Configures a 64-bit block cipher component with a 128-bit key, a 64-bit IV and a 64-bit tag,
 * offers big-endian int helpers and an in-place block mixing routine, and builds encrypt and
 * decrypt engines from those settings.
 */
package app.text;

public class TeaCipher2 extends BaseComponent {
	public int tagBits;

	public TeaCipher2() {
		super();
		tagBits = 0;
		keySizes = new IntTriple[] { new IntTriple(128, 128, 0) };
		ivSizes = new IntTriple[] { new IntTriple(64, 64, 0) };
		tagBits = 64;
		super.keyBits = 128;
		super.dataWidth = 64;
		super.blockBits = 64;
		super.rounds = 1;
		super.parallelism = 1;
	}

	public static int readInt(byte[] data, int idx) {
		// Each byte is sign-extended before the shift, so the mask keeps only its own eight bits:
		// byte 0xFF shifted by 16 gives 0xFFFF0000, which the mask reduces to 0x00FF0000.
		int i = data[idx] << 24 & 0xFF000000;
		i |= data[idx + 1] << 16 & 0x00FF0000;
		i |= data[idx + 2] << 8 & 0x0000FF00;
		i |= data[idx + 3] & 0x000000FF;
		return i;
	}

	public static void writeInt(int i, byte[] data, int idx) {
		data[idx] = (byte) (i >>> 24);
		data[idx + 1] = (byte) (i >>> 16);
		data[idx + 2] = (byte) (i >>> 8);
		data[idx + 3] = (byte) i;
	}

	public static void readKey(byte[] key, int[] K) {
		for (int i = 0; i < 4; i++) {
			K[i] = readInt(key, i * 4);
		}
	}

	/**
	 * Mixes the first 8 bytes of packed in place as two big-endian ints; because + binds tighter
	 * than ^, each update XORs three wrapping sums.
	 */
	public static void encipher(byte[] packed, int[] K, int iterations) {
		int y = readInt(packed, 0);
		int z = readInt(packed, 4);
		int delta = 0x9e3779b9;
		int sum = 0;
		for (int i = 0; i < iterations; i++) {
			sum += delta;
			y += (z << 4) + K[0] ^ z + sum ^ (z >>> 5) + K[1];
			z += (y << 4) + K[2] ^ y + sum ^ (y >>> 5) + K[3];
		}
		writeInt(y, packed, 0);
		writeInt(z, packed, 4);
	}

	public void generateIv() {
		setIv(SecureRandomSource.randomBytes(super.blockBits / 8));
	}

	public void generateKey() {
		setKey(SecureRandomSource.randomBytes(super.keyBits / 8));
	}

	public CipherTransform2 buildDecryptEngine(byte[] key, byte[] iv) {
		return new TeaCipher(key, iv, super.rounds, super.parallelism, tagBits, super.dataWidth);
	}

	public CipherTransform2 buildEncryptEngine(byte[] key, byte[] iv) {
		return new RoundCipher(key, iv, super.rounds, super.parallelism, tagBits, super.dataWidth);
	}
}
