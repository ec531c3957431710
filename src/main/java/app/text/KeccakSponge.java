package app.text;

/**
 * Keccak sponge digest.
 *
 * This implementation provides the Keccak permutation with theta, rho, pi, chi, and iota steps.
 * The permutation operates on a 5x5x64-bit state.
 */
public class KeccakSponge extends AbstractDigest {
	/**
	 * Round constants for the 24 rounds of Keccak-f[1600].
	 */
	public static final long [ ] ROUND_CONSTANTS = {
		0x0000000000000001L, 0x0000000000008082L, 0x800000000000808AL, 0x8000000080008000L,
		0x000000000000808BL, 0x0000000080000001L, 0x8000000080008081L, 0x8000000000008009L,
		0x000000000000008AL, 0x0000000000000088L, 0x0000000080008009L, 0x000000008000000AL,
		0x000000008000808BL, 0x800000000000008BL, 0x8000000000008089L, 0x8000000000008003L,
		0x8000000000008002L, 0x8000000000000080L, 0x000000000000800AL, 0x800000008000000AL,
		0x8000000080008081L, 0x8000000000008080L, 0x0000000080000001L, 0x8000000080008008L
	};

	/**
	 * Rotation offsets for rho step.
	 */
	public static final long [ ] [ ] ROTATIONS = {
		{0, 36, 3, 41, 18}, {1, 44, 10, 45, 2}, {62, 6, 43, 15, 61}, {28, 55, 25, 21, 56}, {27, 20, 39, 8, 14}
	};

	/**
	 * State: 5x5 matrix of 64-bit words.
	 */
	public long [ ] [ ] state = null;

	/**
	 * Buffer for partial blocks.
	 */
	public byte [ ] buffer = null;

	/**
	 * Current buffer position.
	 */
	public int bufferPos = 0;

	/**
	 * Rate in bytes.
	 */
	public int rate;

	/**
	 * Pad byte selector: 0x01 if set, 0x06 otherwise.
	 */
	public boolean sha3Padding;

	/**
	 * Creates new Keccak sponge instance.
	 */
	public KeccakSponge() {
		digestBits = 512;
		rate = 576 / 8;
		sha3Padding = false;
		reset();
	}

	/**
	 * Computes modulo that handles negative numbers consistently.
	 * Always returns a non-negative result.
	 * @param a Dividend
	 * @param n Modulus
	 * @return Non-negative remainder
	 */
	public static int mod(int a, int n) {
		if(n < 0) {
			return mod(-a, -n);
		} else {
			int r = a % n;
			if(r < 0) {
				r += n;
			}
			return r;
		}
	}

	/**
	 * Creates copy of this Keccak sponge instance.
	 * @return Cloned instance
	 */
	@Override
	public Object clone() {
		KeccakSponge clone = new KeccakSponge();
		copyTo(clone);
		return clone;
	}

	/**
	 * Copies internal state to destination sponge.
	 * @param dst Destination sponge instance
	 */
	public void copyTo(KeccakSponge dst) {
		for(int iterator1 = 0; iterator1 < 5; iterator1++) {
			for(int iterator2 = 0; iterator2 < 5; iterator2++) {
				dst.state[iterator1][iterator2] = state[iterator1][iterator2];
			}
		}
		System.arraycopy(buffer, 0, dst.buffer, 0, buffer.length);
		dst.bufferPos = bufferPos;
		dst.rate = rate;
		dst.digestBits = digestBits;
		dst.sha3Padding = sha3Padding;
	}

	/**
	 * Absorb blocks into the sponge.
	 * @param b Input byte array (must be multiple of rate)
	 * @param len Number of bytes to absorb (must be multiple of rate)
	 */
	public void absorbBlocks(byte [ ] b, int len) {
		if(len % rate != 0) {
			throw new ProtocolException(null, 0,
				StringDecoder.unscrambleString("",
				4, 64, 102));
		}
		int laneLen = rate / 8;
		for(int block = 0; block < len / rate; block++) {
			for(int x = 0; x < 5; x++) {
				for(int y = 0; y < 5; y++) {
					if(x * 5 + y < laneLen) {
						int offset =       (block * laneLen + x * 5 + y) * 8;
						state[y][x] ^= ((long)b[offset] & 0xFF)
							| (((long)b[offset + 1] & 0xFF) << 8)
							| (((long)b[offset + 2] & 0xFF) << 16)
							| (((long)b[offset + 3] & 0xFF) << 24)
							| (((long)b[offset + 4] & 0xFF) << 32)
							| (((long)b[offset + 5] & 0xFF) << 40)
							| (((long)b[offset + 6] & 0xFF) << 48)
							| (((long)b[offset + 7] & 0xFF) << 56);
					}
				}
			}

			// Apply Keccak-f[1600] core permutation
			long [ ] [ ] state = this.state;

			// 24 rounds
			for(int round = 0; round < 24; round++) {

				long roundConstant = ROUND_CONSTANTS[round];

				long [ ] c = new long [5];
				long [ ] d = new long [5];
				long [ ] [ ] b2 = new long [5] [ ];
				for(int x1 = 0; x1 < 5; x1++) {
					b2[x1] = new long [5];
				}

				// Step 1: θ (Theta) - Compute column parities
				for(int x1 = 0; x1 < 5; x1++) {
					c[x1] = state[x1][0] ^ state[x1][1] ^ state[x1][2] ^ state[x1][3] ^
						state[x1][4];
				}
				for(int x1 = 0; x1 < 5; x1++) {
					long rotatedC = c[(x1 + 1) % 5];
					//left rotated by 1
					rotatedC = (rotatedC << 1) | (rotatedC >>> 63);
					d[x1] = c[(x1 + 4) % 5] ^ rotatedC;
				}
				//Apply theta
				for(int x1 = 0; x1 < 5; x1++) {
					for(int y = 0; y < 5; y++) {
						state[x1][y] ^= d[x1];
					}
				}

				//Step #2: rho and pi
				for(int x1 = 0; x1 < 5; x1++) {
					for(int y = 0; y < 5; y++) {

						//left rotation by ROTATIONS[x][y]
						b2[y][mod(2 * x1 + 3 * y, 5)] =
							(state[x1][y] << ROTATIONS[x1][y]) |
								(state[x1][y] >>> (64 - ROTATIONS[x1][y]));
					}
				}

				//Step #3: chi
				for(int x1 = 0; x1 < 5; x1++) {
					for(int y = 0; y < 5; y++) {
						state[x1][y] =
							b2[x1][y] ^ ((~b2[mod(x1 + 1, 5)][y]) & b2[mod(x1 + 2, 5)][y]);
					}
				}

				//Step #4: iota
				//XOR with round constant
				state[0][0] ^= roundConstant;
			} //End of core permutation
		}
	}

	/**
	 * Resets internal digest state.
	 */
	@Override
	public void reset() {
		bufferPos = 0;
		state = new long [5] [ ];
		for(int iterator = 0; iterator < state.length; iterator++) {
			state[iterator] = new long [5];
		}
		buffer = new byte [168];
	}

	/**
	 * Updates digest with partial input.
	 * Buffers partial blocks and absorbs complete blocks.
	 * @param input Input byte array
	 * @param x Starting offset in input
	 * @param len Number of bytes to process
	 */
	@Override
	public void update(byte [ ] input, int x, int len) {
		if(input == null) {
			throw new IllegalParameterException(StringDecoder.unscrambleString("",
				0, 4, 110));
		}

		//Store the bytes in buffer, absorb and repeat when buffer is
		//full or len remains
		int inputAvail = rate - bufferPos;
		if(len < inputAvail) {
			System.arraycopy(input, x, buffer, bufferPos, len);
			bufferPos += len;
			return;
		}

		//Complete the pending block and absorb it
		int inputPos = 0;
		if(bufferPos > 0) {
			System.arraycopy(input, x + inputPos, buffer, bufferPos, inputAvail);
			absorbBlocks(buffer, rate);
			inputPos += inputAvail;
		}

		//Now we are on block boundary
		len -= inputPos;

		//Process any complete blocks
		if(len >= rate) {
			byte [ ] temp = new byte [len - len % rate];
			System.arraycopy(input, x + inputPos, temp, 0, temp.length);
			absorbBlocks(temp, temp.length);
			inputPos += temp.length;
		}

		//Keep the remainder for the next call
		bufferPos = len % rate;
		if(bufferPos > 0) {
			System.arraycopy(input, x + inputPos, buffer, 0, bufferPos);
		}
	}

	/**
	 * Finalizes digest and returns hash value.
	 * @return Final hash value
	 */
	@Override
	public byte [ ] doFinal() {
		byte [ ] temp = new byte [bufferPos + rate - bufferPos % rate];
		System.arraycopy(buffer, 0, temp, 0, bufferPos);

		//Handle rate-padding: if the pad byte is last, it also carries the high bit
		if(bufferPos % rate > rate - 2) {
			temp[bufferPos] = (byte)((sha3Padding ? 0x01 : 0x06) | 0x80);
		} else {
			temp[bufferPos] = (byte)(sha3Padding ? 0x01 : 0x06);
			temp[temp.length - 1] = (byte)0x80;
		}

		absorbBlocks(temp, rate);

		//Derive result from the first bytes of the state
		digest = new byte [digestBits / 8];
		int wptr = 0;
		for(int x = 0; x < 5; x++) {
			for(int y = 0; y < 5; y++) {
				if(x * 5 + y < rate / 8) {
					long word = state[y][x];

					//Little-endian
					for(int i = 0; i < 8; i++) {
						if(wptr >= digestBits / 8) {
							break;
						}
						digest[wptr++] = (byte)(word & 0xff);
						word >>= 8;
					}
				}
			}
		}
		return digest;
	}
}
