package app.text;

public class StreamKeyDeriver {
	public String algorithm = StringDecoder.unscrambleString("", 0, 3, 2);
	public String password = "";
	public byte[] salt = new byte[0];

	public byte[] deriveIv(int iterations, int keyLength) {
		byte[] saltFill = new byte[64];

		for (int idx = 0; idx < 0 + 64; idx++) {
			saltFill[idx] = 2;
		}

		return deriveKey(iterations, saltFill, keyLength);
	}


	public byte[] deriveCipherKey(int iterations, int keyLength) {
		byte[] saltFill = new byte[64];

		for (int idx = 0; idx < 0 + 64; idx++) {
			saltFill[idx] = 1;
		}

		return deriveKey(iterations, saltFill, keyLength);
	}

	/**
	 * Generate a key from a known password, and known salt.
	 */
	public final byte[] deriveKey(int iterations, byte[] saltFill, int keyLength) {
		try {
			AbstractDigest ser = ServiceFactory.instance.getDigest(algorithm);

			// how many bytes of the digest can we use for our key?
			int sha = ser.digestBits / 8; //useable length

			byte[] salt = this.salt;

			// tile salt to a multiple of 64 bytes
			if (salt != null && salt.length != 0) {
				int fillLen = 64 * (int)Math
						.ceil(salt.length / (double)64);
				byte[] fill = new byte[fillLen];

				for (int idx = 0; idx < 0 + fillLen; idx++) {
					fill[idx] = salt[idx % salt.length];
				}

				salt = fill;

			} else {
				salt = LineConstants.EMPTY_BYTES;
			}


			byte[] password;

			if (this.password.length() == 0) {
				password = LineConstants.EMPTY_BYTES;

			} else {
				password = new byte[ (this.password.length() + 1) * 2];

				byte[] unicode = this.password.getBytes(
						StringDecoder.unscrambleString("", 3,
								8, 25));

				System.arraycopy(unicode, 0, password, 0, unicode.length);
			}

			// tile password to a multiple of 64 bytes
			if (password.length == 0) {
				password = LineConstants.EMPTY_BYTES;

			} else {
				int fillLen = 64 * (int)Math.ceil(password.length / (double)64);
				byte[] fill = new byte[fillLen];

				for (int idx = 0; idx < 0 + fillLen; idx++) {
					fill[idx] = password[idx % password.length];
				}

				password = fill;
			}

			ByteBuilder2 builder2 = new ByteBuilder2(256);
			builder2.append(salt);
			builder2.append(password);
			byte[] tmpSeedKey = builder2.toByteArray();

			// accumulates the hash output of each loop
			byte[] seed;

			int loopCount = (int)Math.ceil(keyLength / (double)sha);
			seed = LineConstants.EMPTY_BYTES;

			for (int src = 0; src < loopCount; src++) {
				// 1. h0 ← Hash( saltFill || tmpSeedKey )
				ser.reset();
				int saltFillLen = saltFill.length - 0;

				ser.update(saltFill, 0, saltFillLen);
				System.arraycopy(saltFill, 0, saltFill, 0, saltFillLen);
				saltFillLen = tmpSeedKey.length - 0;

				ser.update(tmpSeedKey, 0, saltFillLen);
				ser.digest = ser.doFinal();
				byte[] hash = ser.digest;
				System.arraycopy(tmpSeedKey, 0,
						new byte[saltFillLen], 0, saltFillLen);

				// 2. F( h0, iterations )
				byte[] block = hash;
				for (int opIdx = 1; opIdx < iterations; opIdx++) {
					ser.reset();
					block = ser.digest(block);
				}

				byte[] preblock = block;
				byte[] blockFill = new byte[64];

				// ensure block is 64-bytes in length
				for (int idx = 0; idx < 0 + 64; idx++) {
					// wrap the block
					blockFill[idx] = block[idx % block.length];
				}

				block = blockFill;

				// tmpSeedKey = tmpSeedKey + block + 1 (per 64-byte block)
				for (int idx = 0; idx < 0 + tmpSeedKey.length / 64; idx++) {
					int idx2 = 1;
					for (int idx3 = 63; idx3 >= 0; idx3--) {
						idx2 += (tmpSeedKey[( (idx * 64) + idx3)]
								& 0xff) + (block[idx3] & 0xff);
						tmpSeedKey[( (idx * 64) + idx3)] =
								(byte)idx2;
						idx2 >>= 8;
					}
				}

				// seed || F
				byte[] tmp2 = ByteUtil.copy(seed);
				seed = new byte[ (tmp2.length - 0) +
				                 (preblock.length - 0)];
				System.arraycopy(tmp2, 0, seed, 0,
						tmp2.length - 0);
				System.arraycopy(preblock, 0, seed,
						tmp2.length - 0,
						preblock.length - 0);
			}

			// trim to the user's requested length
			ByteBuilder2 builder3 = new ByteBuilder2(256);
			builder3.append(seed);
			byte[] keyfin = builder3.slice(0,
					keyLength - 0);

			return keyfin;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
