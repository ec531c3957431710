/*
 * Derives key material from passphrase, iv and algorithm, and splits it between two caller arrays.
 * transform sizes the request as the sum of the non-null array lengths. If the lower-cased
 * algorithm contains a fixed substring, it hands the request to Channel2.deriveKey. Otherwise,
 * when compliance mode is off, it builds the bytes with the chained digest in deriveChainedKey.
 * Any failure, checked or not, leaves transform as an unchecked throw through sneakyThrow.
 */
package app.text;

public class CipherTransform {

	public static byte[] EMPTY_BYTES = new byte[0];


	public String algorithm = StringDecoder.unscrambleString("", 0, 3, 54);
	public String passphrase = "";
	public byte[] iv = new byte[0];

	/**
	 * Derives key bytes and fills key1, then key2, with them.
	 */
	public void transform(int iterations, byte[] key1,
			byte[] key2, boolean invert) {
		try {
			int keyLength = 0;

			if (key1 != null) {
				keyLength += key1.length;
			}

			if (key2 != null) {
				keyLength += key2.length;
			}

			byte[] fullBytes;

			if (algorithm.toLowerCase().indexOf(
					StringDecoder.unscrambleString("", 3, 4,
							85)) >= 0) {
				fullBytes = Channel2.deriveKey(
						algorithm, passphrase.getBytes(), iv,
						iterations, keyLength);

			} else {
				if (BaseSession.COMPLIANCE_MODE) {
					throw new CryptoException(
							StringDecoder
							.unscrambleString("", 7,
									46, 62));
				}

				fullBytes = deriveChainedKey(iterations, keyLength, invert);
			}


			int offset = 0;
			if (key1 != null) {
				System.arraycopy(fullBytes, offset, key1,
						0, key1.length);

				offset += key1.length;
			}

			if (key2 != null) {
				System.arraycopy(fullBytes, offset, key2,
						0, key2.length);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}



	/**
	 * Each round hashes the previous output, then the password, then the iv; with invert set, the
	 * password comes before the previous output. It then rehashes iterations minus one times and
	 * appends as many bytes as still fit. Example: with a 20-byte digest and keyLength 32, round
	 * two contributes 12 bytes. A null passphrase or iv counts as empty, and keyLength 0 returns
	 * an empty array.
	 */
	private byte[] deriveChainedKey(int iterations,
			int keyLength, boolean invert) {
		AbstractDigest ser = ServiceFactory.instance.getDigest(algorithm);

		byte[] password = EMPTY_BYTES;

		if (this.passphrase != null &&
				this.passphrase.length() > 0) {
			password = this.passphrase.getBytes();
		}
		byte[] iv = this.iv;
		if (iv == null) {
			iv = EMPTY_BYTES;
		}

		byte[] fullBytes = new byte[keyLength];

		// previous hash output, chained into the next round
		byte[] block = EMPTY_BYTES;

		int dstPos = 0;
		while (dstPos < keyLength) {
			ser.reset();
			if (!invert) {
				ser.update(block, 0, block.length);
			}

			ser.update(password, 0, password.length);

			if (invert) {
				ser.update(block, 0, block.length);
			}

			ser.update(iv, 0, iv.length);

			ser.digest = ser.doFinal();
			block = ser.digest;

			for (int idx = 1; idx < iterations; idx++) {
				ser.reset();
				block = ser.digest(block);
			}

			int srcPos = 0;
			for (; dstPos < keyLength && srcPos < block.length; dstPos++, srcPos++) {
				fullBytes[dstPos] = block[srcPos];
			}
		}

		return fullBytes;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
