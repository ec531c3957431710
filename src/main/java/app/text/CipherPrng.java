/*
 * Generates pseudorandom bytes from a hash engine. The first non-empty process call seeds a state
 * from SecureRandom and derives a key from it. generate hashes successive increments of a copy of
 * the state into the output, then adds a state hash, the key and the counter back into the state.
 * After 2^48 calls generate reseeds from fresh entropy.
 */
package app.text;

import java.security.SecureRandom;

public class CipherPrng extends ByteProcessor {
	/**
	 * One-byte prefixes that keep derivations apart; TAG_GENERATE also serves as the value 1 added
	 * to the working copy between output blocks.
	 */
	public static final byte[] TAG_RESEED = { 0 };
	public static final byte[] TAG_GENERATE = { 1 };

	public SecureRandom random = null;
	public AbstractDigest engine = ServiceFactory.instance.getDigest(StringTable2.sliceWord(0, 6, 58));
	/**
	 * 440 bits gives a 55-byte state and key.
	 */
	public int outputBits = 440;
	public int seedBytes = 32;
	public byte[] state;
	public byte[] key;
	public long counter = 0L;

	@Override
	public void process(byte[] output) {
		// An empty request returns without seeding.
		if (output.length != 0) {
			try {
				if (this.random == null) {
					this.random = new SecureRandom();
					byte[] seed = new byte[this.seedBytes];
					this.random.nextBytes(seed);
					this.state = this.derive(seed, null, null, null);
					// The key is derived from the state, so the state must be set first.
					this.key = this.derive(TAG_RESEED, this.state, null, null);
					this.counter = 1L;
				}

				this.generate(output, null);
			} catch (Exception e) {
				throw new ProtocolException(null, 0, e.getMessage());
			}
		}

	}

	/** Adds the addend to the target as unsigned big-endian numbers, dropping the final carry. */
	public final void addBigEndian(byte[] target, byte[] addend) {
		// Example: target {0x00,0xFF} plus {0x01}: 0xFF+1=256 stores 0x00 with carry 1, then
		// 0x00+1, giving {0x01,0x00}. The addend must not be longer than the target.
		int carry = 0;

		int position;
		for(position = 1; position <= addend.length; ++position) {
			int sum = (target[target.length - position] & 0xFF)
					+ (addend[addend.length - position] & 0xFF) + carry;
			carry = sum > 255 ? 1 : 0;
			target[target.length - position] = (byte) sum;
		}

		for(position = addend.length + 1; position <= target.length; ++position) {
			int sum = (target[target.length - position] & 255) + carry;
			carry = sum > 255 ? 1 : 0;
			target[target.length - position] = (byte) sum;
		}

	}

	/** Hash derivation: expands the non-null inputs to outputBits bits. */
	public final byte[] derive(byte[] first, byte[] second, byte[] third, byte[] fourth) {
		AbstractDigest digest = this.engine;
		int digestBytes = digest.digestBits / 8;
		int blockCounter = 1;
		int offset = 0;
		int outputBytes = this.outputBits / 8;
		// Ceiling division: with a 32-byte digest, 55 output bytes need 2 blocks, the second
		// copying only 23 bytes.
		int blocks = (outputBytes + digestBytes - 1) / digestBytes;
		byte[] header = new byte[5];
		byte[] result = new byte[outputBytes];

		int block;
		for(block = 1; block <= blocks; ++block) {
			// Each block hashes a counter byte and the 32-bit big-endian output length before the
			// inputs; null inputs are skipped.
			header[0] = (byte) blockCounter;
			header[1] = (byte) (this.outputBits >> 24);
			header[2] = (byte) (this.outputBits >> 16);
			header[3] = (byte) (this.outputBits >> 8);
			header[4] = (byte) this.outputBits;
			this.engine.reset();
			this.engine.update(header, 0, 5);
			if (first != null) {
				this.engine.update(first, 0, first.length);
			}

			if (second != null) {
				this.engine.update(second, 0, second.length);
			}

			if (third != null) {
				this.engine.update(third, 0, third.length);
			}

			if (fourth != null) {
				this.engine.update(fourth, 0, fourth.length);
			}

			int chunk;
			if (digestBytes + offset > outputBytes) {
				chunk = outputBytes - offset;
			} else {
				chunk = digestBytes;
			}

			this.engine.update(LineConstants.EMPTY_BYTES, 0, 0);
			this.engine.digest = this.engine.doFinal();
			System.arraycopy(this.engine.digest, 0, result, offset, chunk);
			offset += chunk;
			blockCounter = (byte) (blockCounter + 1);
		}

		return result;
	}

	public final void generate(byte[] output, byte[] additional) throws CryptoException {
		// 524288 bits caps one request at 65536 bytes.
		if (output.length * 8 > 524288) {
			throw new CryptoException(StringDecoder.unscrambleString("", 99, 19, 115));
		} else {
			// Reseeding rehashes fresh entropy, the old state and any additional input into a new
			// state and key.
			if (this.counter > 281474976710656L) {
				byte[] entropy = new byte[this.seedBytes];
				this.random.nextBytes(entropy);
				this.state = this.derive(TAG_GENERATE, this.state, entropy, additional);
				this.key = this.derive(TAG_RESEED, this.state, null, null);
				this.counter = 1L;
			}

			byte[] prefix = new byte[1];
			// Additional input is hashed with prefix 2 and added to the state before any output is
			// produced.
			if (additional != null) {
				prefix[0] = 2;
				this.engine.reset();
				this.engine.update(prefix, 0, 1);
				this.engine.update(this.state, 0, this.state.length);
				this.engine.update(additional, 0, additional.length);
				this.engine.digest = this.engine.doFinal();
				this.addBigEndian(this.state, this.engine.digest);
			}

			int length = output.length;
			int digestBytes = this.engine.digestBits / 8;
			int blocks = (length + digestBytes - 1) / digestBytes;
			byte[] data = new byte[this.state.length];
			System.arraycopy(this.state, 0, data, 0, this.state.length);
			this.engine.reset();
			int offset = 0;

			for(int block = 0; block <= blocks; ++block) {
				int chunk;
				if (digestBytes + offset > length) {
					chunk = length - offset;
				} else {
					chunk = digestBytes;
				}

				// Each block is the hash of the working copy, which is then increased by one,
				// leaving the state itself unchanged.
				System.arraycopy(this.engine.digest(data), 0, output, offset, chunk);
				offset += chunk;
				this.addBigEndian(data, TAG_GENERATE);
			}

			// State update: state += hash(3 || state) + key + counter, dropping carries past the
			// state's top byte.
			prefix[0] = 3;
			this.engine.reset();
			this.engine.update(prefix, 0, 1);
			this.engine.update(this.state, 0, this.state.length);
			this.engine.digest = this.engine.doFinal();
			byte[] counterBytes = new byte[4];
			// Only the low 32 bits of the counter are added.
			counterBytes[0] = (byte) ((int) (this.counter >> 24));
			counterBytes[1] = (byte) ((int) (this.counter >> 16));
			counterBytes[2] = (byte) ((int) (this.counter >> 8));
			counterBytes[3] = (byte) ((int) this.counter);
			this.addBigEndian(this.state, this.engine.digest);
			this.addBigEndian(this.state, this.key);
			this.addBigEndian(this.state, counterBytes);
			++this.counter;
		}
	}
}
