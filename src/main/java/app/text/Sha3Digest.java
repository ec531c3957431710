/*
 * Finishes a Keccak-style hash by padding the buffered input, absorbing it through the parent
 * sponge and squeezing state lanes into a digestBits/8-byte result.
 */
package app.text;

public class Sha3Digest extends KeccakSponge
{
	public Sha3Digest()
	{
		digestBits = 512;
		rate = 136;
	}

	@Override
	public byte[] doFinal()
	{
		byte[] input;
		{
			// Rounds up to a whole block and always leaves room for the pad byte. For example,
			// bufferPos 100 gives len 36 and 136 bytes, while bufferPos 136 gives len 136 and 272
			// bytes.
			int len = rate - bufferPos % rate;
			input = new byte[bufferPos + len];
			System.arraycopy(buffer, 0, input, 0, bufferPos);
		}
		// pad the last block: suffix bits after the data, high bit at the end of the rate
		input[bufferPos] = (byte) 0x1F;
		input[rate - 1] ^= (byte) 0x80;

		digest = new byte[digestBits / 8];

		int length = rate;
		int resultOffset = 0;
		while (resultOffset < digestBits / 8)
		{
			absorbBlocks(input, length);

			for (int x = 0; x < 5; x++)
			{
				for (int y = 0; y < 5; y++)
				{
					if (x * 5 + y < rate / 8)
					{
						long lane = state[y][x];
						for (int i = 0; i < 8; i++)
						{
							if (resultOffset < digestBits / 8)
							{
								// Each lane is emitted low byte first.
								digest[resultOffset] = (byte) lane;
								resultOffset++;
								lane = lane >> 8;
							}
						}
					}
				}
			}

			// Later squeeze passes absorb an all-zero block of rate bytes.
			input = new byte[rate];
		}
		return digest;
	}
}
