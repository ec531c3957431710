/*
 * Configures a cipher with a 64-bit block and 128-bit keys, and builds one engine for each
 * direction from its rounds, parallelism and data width. Keys and IVs can be supplied, or drawn
 * from SecureRandomSource at the configured sizes.
 */
package app.text;

/**
 *  Cipher settings and the factory for its encrypting and decrypting engines.
 */
public class BlockCipherSpec extends BaseComponent {

	public BlockCipherSpec() {
		// The first value of the key triple drops from 112 to 40 when BaseSession.ALLOW_SHORT_KEYS
		// is set.
		keySizes = new IntTriple[]{new IntTriple(BaseSession.ALLOW_SHORT_KEYS ? 40 : 112, 128, 8)};
		ivSizes = new IntTriple[]{new IntTriple(64, 64, 0)};
		keyBits = 128;
		dataWidth = 64;
		blockBits = 64;
		rounds = 1;
		parallelism = 1;
	}

	public void generateKey() {
		// 128 key bits divided by 8 give a 16-byte key.
		setKey(SecureRandomSource.randomBytes(keyBits / 8));
	}

	public void generateIv() {
		// 64 block bits give an 8-byte IV.
		super.setIv(SecureRandomSource.randomBytes(blockBits / 8));
	}

	public void setIv(byte[] iv) {
		super.setIv(iv);
	}

	public CipherTransform2 buildDecryptEngine(byte[] key, byte[] iv) {
		return new CtrDecryptBlock(key, iv, rounds, parallelism, dataWidth);
	}

	public CipherTransform2 buildEncryptEngine(byte[] key, byte[] iv) {
		return new KeyedBlockDecryptor(key, iv, rounds, parallelism, dataWidth);
	}
}
