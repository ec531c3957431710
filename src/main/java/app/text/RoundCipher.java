package app.text;

/**
 * Block cipher with a 128-bit key and a configurable number of rounds.
 * The cipher operates on 64-bit blocks (8 bytes) and runs in the feedback cipher mode of its base class.
 */
public class RoundCipher extends FeedbackCipherMode {

	/**
	 * 128-bit key.
	 */
	public int [ ] keyWords = new int [4];

	/**
	 * Number of rounds.
	 */
	public int rounds = 32;

	/**
	 * Initializes cipher with specified key and round count.
	 *
	 * @param key 16-byte cryptographic key for encryption/decryption
	 * @param initialData Initial data for cipher feedback modes
	 * @param offset Starting offset within initialData buffer
	 * @param length Length of initialData to use
	 * @param rounds Number of rounds for block transformations
	 * @param flags Value passed on to the feedback cipher mode
	 */
	public RoundCipher(byte [ ] key, byte [ ] initialData, int offset, int length,
		int rounds, int flags) {
		super(initialData, 8, 8, offset, length, flags);

		//Load key
		TeaCipher2.readKey(key, keyWords);
		this.rounds = rounds;
		initialized = true;
	}

	/**
	 * Encrypts the current 64-bit block using the configured key words and round count.
	 */
	@Override
	public void encryptBlock() {
		TeaCipher2.encipher(block, keyWords, rounds);
	}

}
