/*
 * Configures a stream cipher with wide key and IV size ranges. It builds engines only when
 * BaseSession.ALLOW_STREAMS is set; otherwise each builder throws a CryptoException, which
 * sneakyThrow rethrows unchecked. Random keys and IVs are sized from keyBits and blockBits.
 * xorWithKeystream mixes Rc4Cipher output into a buffer in place.
 */
package app.text;

/**
 *  Cipher settings and the factory for its encrypting and decrypting engines.
 */
public class StreamCipherSpec extends BaseComponent {

	public StreamCipherSpec() {
		// The first value of the key triple falls from 112 to 8 under ALLOW_SHORT_KEYS.
		keySizes = new IntTriple[]{new IntTriple(BaseSession.ALLOW_SHORT_KEYS ? 8 : 112, 2048, 8)};
		ivSizes = new IntTriple[]{new IntTriple(8, 2048, 8)};
		keyBits = 64;
		dataWidth = 64;
		blockBits = 128;
		parallelism = 1;
	}

	public void generateKey() {
		setKey(SecureRandomSource.randomBytes(keyBits / 8));
	}

	public void generateIv() {
		// 128 block bits give a 16-byte IV.
		setIv(SecureRandomSource.randomBytes(blockBits / 8));
	}

	public CipherTransform2 buildDecryptEngine(byte[] key, byte[] iv) {
		try {
			if (!BaseSession.ALLOW_STREAMS) {
				throw new CryptoException(StringDecoder.unscrambleString("", 0, 18, 42));
			}
			return new BlockWriter(key, iv, rounds, parallelism);
		} catch (Throwable thrown) {
			// Any throwable is rethrown as it is, including one from the engine constructor,
			// without being wrapped.
			throw sneakyThrow(thrown);
		}
	}

	public CipherTransform2 buildEncryptEngine(byte[] key, byte[] iv) {
		try {
			if (!BaseSession.ALLOW_STREAMS) {
				throw new CryptoException(StringDecoder.unscrambleString("", 18, 18, 125));
			}
			return new BlockCipherMode(key, iv, rounds, parallelism);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public static void xorWithKeystream(byte[] data, Rc4Cipher rc4) {
		// sec starts zero-filled and passes through rc4.process, then each of its bytes is XORed
		// into data in place. An empty array leaves data unchanged.
		byte[] sec = new byte[data.length];
		rc4.process(sec);
		for (int i = 0; i < data.length; i++) {
			data[i] ^= sec[i];
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The method never returns normally. Its RuntimeException return type only lets callers
		// write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
