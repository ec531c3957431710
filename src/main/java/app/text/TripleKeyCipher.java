package app.text;

/**
 * Triple-key block cipher with feedback cipher modes.
 * Extends the feedback cipher base class and processes data in 64-bit (8 byte) blocks, each transformed with
 * three key schedules.
 */
public class TripleKeyCipher extends FeedbackCipherMode {

	/**
	 * 1st key.
	 */
	public int [ ] k1 = new int [32];

	/**
	 * 2nd key.
	 */
	public int [ ] k2 = new int [32];

	/**
	 * 3rd key.
	 */
	public int [ ] k3 = new int [32];

	/**
	 * Initializes cipher with specified key and parameters.
	 *
	 * @param key Encryption key (16 bytes, or 24 bytes for an independent third key)
	 * @param initialData Initial data for feedback modes
	 * @param offset Starting offset within initialData
	 * @param length Length of initialData to use
	 * @param flags Value passed on to the feedback cipher mode
	 */
	public TripleKeyCipher(byte [ ] key, byte [ ] initialData,
		int offset, int length, int flags) {
		super(initialData, 8, 8, offset, length, flags);
		//Set up keys
		CipherModeB.loadKey(key, 0, k1);
		CipherModeB.loadKey(key, 8, k2);

		//Detect 192-bit key, otherwise the third key is the first one
		if(key.length == 24) {
			k3 = new int [32];
			CipherModeB.loadKey(key, 16, k3);
		} else {
			k3 = k1;
		}
		initialized = true;
	}

	/**
	 * Encrypts the current block using the three key schedules.
	 */
	@Override
	public void encryptBlock() {
		CipherSpec3.transformWords(block, k1, k2, k3);
	}

}
