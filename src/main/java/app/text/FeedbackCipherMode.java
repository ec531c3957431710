package app.text;

import lombok.SneakyThrows;

// Feedback cipher mode (CBC, CFB, OFB, SIC/CTR)
public abstract class FeedbackCipherMode extends BlockCipherBase
{
	public FeedbackCipherMode(byte[] keyData, int paddingMode, int initMode, int blockSize, int keySize, int hashSize)
	{
		super(keyData, paddingMode, initMode, blockSize, keySize, hashSize);
	}

	/**
	 * Runs the cipher over the work block in place.
	 */
	public abstract void encryptBlock() throws CryptoException;

	/**
	 * Does nothing by default.
	 */
	public void skipPadding(byte[] input, byte[] dest, int dstPos)
	{
		/* does nothing */
	}

	/**
	 * Processes the final array of data through the cipher engine. This may
	 * result in an array that is larger than the size of the input array, to
	 * accommodate for padding.
	 * 
	 * @param input byte array to process
	 * @param startIndex index in the input array at which processing should
	 * begin
	 * @param size number of bytes to process
	 */
	@Override
	@SneakyThrows
	public byte[] doFinal(byte[] input, int startIndex, int size)
	{
		if(startIndex + size > input.length) 
			throw(new Exception(StringDecoder.unscrambleString("", 183, 58, 113)));
		
		byte[] dest;

		// if encryptor or NULL encryption pass thru...
		if(this.bypass || this.directMode)
		{
			dest = new byte[size];
			this.processDirect(input, startIndex, size, dest, 0);
			return dest;
		}

		// bufferedCount includes any excess bytes after a bufferedcount%blocksize,
		// so we need to allocate the
		// output buffer to the bufferedCount

		if(this.mode == 5)
		{
			dest = new byte[this.bufferedCount + size];
			int destSize = this.processBuffered(input, startIndex, size, dest, 0);

			if(this.bufferedCount <= this.blockSize)
				throw(new Exception(StringDecoder.unscrambleString("", 129, 54, 112)));

			// first buffered block contains excess data, back it up
			// and process the final two blocks...
			byte[] backup = new byte[this.blockSize];
			processEcb(this.buffer, 0, this.blockSize, backup, 0);

			for(int ix = this.bufferedCount; ix < this.buffer.length; ix++)
				this.buffer[ix] = 0;

			byte[] dest2 = new byte[this.blockSize];

			processEcb(this.buffer, this.blockSize, this.blockSize, dest2, 0);

			byte[] result = new byte[destSize + this.blockSize + (this.bufferedCount - this.blockSize)];

			System.arraycopy(dest, 0, result, 0, destSize);
			System.arraycopy(dest2, 0, result, destSize, this.blockSize);
			System.arraycopy(backup, 0, result, destSize + this.blockSize, this.bufferedCount - this.blockSize);

			return result;
		}

		int padding = size % this.blockSize;

		// fix size for streaming modes...
		if(this.mode == 3)
		{
			/* do nothing */
		}
		else if( padding > 0 && this.subMode == 1
			&& this.mode != 4 && this.mode != 6 )
			throw(new Exception(StringDecoder.unscrambleString("", 241, 70, 20)));

		// if padding required then...
		else if(this.subMode != 1)
		{
			
			// extend the temporary and original input, zero fill last block...
			int maxlen = this.blockSize - padding;

			if(maxlen > 0)
			{
				// create buffer large enough to hold the padding...
				int newsize = size + maxlen;
				byte[] input2 = new byte[newsize];
				System.arraycopy(input, startIndex, input2, 0, size);

				// adjust input data and manipulate start and size
				input = input2;

				// pad value; these pad methods require the field length...
				byte padLen = 0;
				if(this.subMode == 2 || this.subMode == 4 || this.subMode == 5)
					padLen = (byte) maxlen;

				byte[] rnd = null;
				if(this.subMode == 5)
				{
					if(!BaseSession.ALLOW_STREAMS)
						throw new ProtocolException(null, 702, StringDecoder.unscrambleString("", 311, 23, 68));
		
					rnd = SecureRandomSource.randomBytes(this.blockSize);
				}

				for(int xx = size; xx < newsize; xx++)
				{
					byte val = padLen;
					if(xx < newsize - 1)
					{
						if(this.subMode == 4)
							val = 0;
						else if(this.subMode == 5)
							val = rnd[xx % this.blockSize];
					}
					// the last byte always carries the pad value

					input[xx] = val;
				}
				
				size = newsize;
				startIndex = 0;
			}
		}

		dest = new byte[size];
		processBlock(input, startIndex, size, dest, 0);
		return dest;
	}

	/**
	 * Runs the data directly through the cipher as a single work block.
	 * 
	 * @param input byte array to process
	 * @param inPos index in the input array at which processing should begin
	 * @param size number of bytes to process
	 * @param dest the output destination
	 * @param dstPos destination position
	 * @throws CryptoException
	 */
	@Override
	public void processDirect(byte[] input, int inPos, int size, byte[] dest, int dstPos) throws CryptoException
	{
		// resize the work block to the data size
		if(this.block == null || this.block.length != size)
			this.block = new byte[size];

		System.arraycopy(input, inPos, this.block, 0, size);
		encryptBlock();
		System.arraycopy(this.block, 0, dest, dstPos, size);
	}

	/**
	 * Processes simple data array through cipher object an array.
	 * 
	 * @param input byte array to process
	 * @param inPos index in the input array at which processing should begin
	 * @param size number of bytes to process
	 * @param dest the output destination
	 * @param dstPos destination position
	 * @throws CryptoException
	 */
	@Override
	public void processCbc(byte[] input, int inPos, int size, byte[] dest, int dstPos) throws CryptoException
	{
		while(size > 0)
		{
			// initialize the work buffer with the next block of input
			System.arraycopy(input, inPos, this.block, 0, this.blockSize);
			inPos += this.blockSize;

			// encrypt the work block
			encryptBlock();

			// copy results back into the destination buffer...
			System.arraycopy(this.block, 0, dest, dstPos, this.blockSize);
			dstPos += this.blockSize;
			size -= this.blockSize;
		}
	}

	/**
	 * Xors the data with a key stream obtained by repeatedly encrypting the
	 * work block.
	 * 
	 * @param input byte array to process
	 * @param inPos index in the input array at which processing should begin
	 * @param size number of bytes to process
	 * @param dest the destination byte array
	 * @param dstPos start index in the destination array
	 * @throws CryptoException
	 */
	@Override
	public void processCfb(byte[] input, int inPos, int size, byte[] dest, int dstPos) throws CryptoException
	{
		// initialize the work block from the key feedback
		System.arraycopy(this.key, 0, this.block, 0, this.blockSize);

		while(size > 0)
		{
			// Encrypt data block (key is saved as previous block for next time)
			encryptBlock();

			int subSize = Math.min(size, this.blockSize);

			// xor data block with work block
			for(int ix = 0; ix < subSize; ++ix)
			{
				byte val1 = this.block[ix];
				byte val2 = input[inPos];
				dest[dstPos] = (byte) (val2 ^ val1);
				dstPos += 1;
				size -= 1;
				inPos += 1;
			}
		}

		// store last block in key for next time...
		System.arraycopy(this.block, 0, this.key, 0, this.blockSize);
	}

	/**
	 * Processes the array of data through the counter-mode engine.
	 * 
	 * @param input byte array
	 * @param inPos start index in the array
	 * @param size number of bytes to process
	 * @param dest the destination array
	 * @param dstPos destination index
	 * @throws CryptoException
	 */
	@Override
	public void processCtr(byte[] input, int inPos, int size, byte[] dest, int dstPos) throws CryptoException
	{
		while(size > 0)
		{
			// if position = 0 then encrypt the keyfeedback to
			// obtain key xor streams and then advance feedback bits passed
			// so next time we will encrypt the current feedback to obtain the
			// stream...

			if(this.position == 0)
			{
				// fill work block with key feedback...
				System.arraycopy(this.key, 0, this.block, 0, this.blockSize);
				encryptBlock();
			}

			int start = this.position;
			int len2 = this.blockSize - start;

			if(len2 > size)
			{
				this.position += size;
				len2 = size;
			} else
			{
				increment(this.key);
				this.position = 0;
			}

			// xor key with data
			for(int x = start; x < start + len2; ++x)
			{
				byte val1 = this.block[x];
				byte val2 = input[inPos];

				dest[dstPos] = (byte) (val1 ^ val2);
				dstPos += 1;
				inPos += 1;
			}

			size -= len2;
		}
	}

	/**
	 * Processes the data one byte at a time, xoring each byte with the first
	 * byte of the encrypted work block.
	 * 
	 * @param input byte array to process
	 * @param inPos index in the input array at which processing should begin
	 * @param size number of bytes to process
	 * @param dest the destination byte array
	 * @param dstPos start index in the destination array
	 * @throws CryptoException
	 */
	@Override
	public void processCfb8(byte[] input, int inPos, int size, byte[] dest, int dstPos) throws CryptoException
	{
		// load the key feedback into the work block
		System.arraycopy(this.key, 0, this.block, 0, this.blockSize);

		byte[] temp = new byte[this.blockSize];

		while(size > 0)
		{
			System.arraycopy(this.block, 0, temp, 0, this.blockSize);

			// Encrypt data block (work block is overwritten at end of this pass)
			encryptBlock();

			// xor passed data block with encrypted work block
			byte val1 = this.block[0];
			byte val2 = input[inPos];
			byte xord = (byte) (val2 ^ val1);
			dest[dstPos] = xord;
			size -= 1;

			// prepare the work block for the next pass by putting the
			// encrypted byte at the end...
			this.block[this.blockSize - 1] = this.block[0];

			// shift the saved block one byte towards 0
			System.arraycopy(temp, 1, this.block, 0, this.blockSize - 1);

			dstPos += 1;
			inPos += 1;
		}

		// store last block in key for next time...
		System.arraycopy(this.block, 0, this.key, 0, this.blockSize);
	}

	/**
	 * Xors each input block with the previous work block and encrypts the
	 * result.
	 * 
	 * @param input byte array to process
	 * @param inPos index in the input array at which processing should begin
	 * @param size number of bytes to process
	 * @param dest the destination byte array
	 * @param dstPos start index in the destination array
	 * @throws CryptoException
	 */
	@Override
	public void processEcb(byte[] input, int inPos, int size, byte[] dest, int dstPos) throws CryptoException
	{
		System.arraycopy(this.key, 0, this.block, 0, this.blockSize);

		while(size > 0)
		{
			// xor data block with non-scrambled work keys
			for(int x = 0; x < this.blockSize; ++x)
			{
				byte val1 = this.block[x];
				byte val2 = input[inPos];
				this.block[x] = (byte) (val2 ^ val1);
				inPos += 1;
			}

			encryptBlock();

			// copy results back into the destination buffer...
			System.arraycopy(this.block, 0, dest, dstPos, this.blockSize);
			dstPos += this.blockSize;
			size -= this.blockSize;
		}

		// store last encrypted block in key for next time...
		System.arraycopy(this.block, 0, this.key, 0, this.blockSize);
	}

	/**
	 * Xors the data with the encrypted work block and feeds the result back
	 * into the work block.
	 * 
	 * @param input byte array to process
	 * @param inPos index in the input array at which processing should begin
	 * @param size number of bytes to process
	 * @param dest the destination array
	 * @param dstPos destination index
	 * @throws CryptoException
	 */
	@Override
	public void processOfb(byte[] input, int inPos, int size, byte[] dest, int dstPos) throws CryptoException
	{
		// initialize the work block from the key feedback
		System.arraycopy(this.key, 0, this.block, 0, this.blockSize);

		while(size > 0)
		{
			// Encrypt data block (key is saved as previous block for next time)
			encryptBlock();

			int subSize = Math.min(size, this.blockSize);

			// xor data block with work block
			for(int ix = 0; ix < subSize; ++ix)
			{
				byte val1 = this.block[ix];
				byte val2 = input[inPos];
				dest[dstPos] = this.block[ix] = (byte) (val2 ^ val1);
				dstPos += 1;
				size -= 1;
				inPos += 1;
			}
		}

		// store last block in key for next time...
		System.arraycopy(this.block, 0, this.key, 0, this.blockSize);
	}

	/**
	 * Processes the data one byte at a time, feeding each output byte back
	 * into the work block.
	 * 
	 * @param input byte array
	 * @param inPos start index in the array
	 * @param size number of bytes to process
	 * @param dest the destination array
	 * @param dstPos destination index
	 * @throws CryptoException
	 */
	@Override
	public void processOfb8(byte[] input, int inPos, int size, byte[] dest, int dstPos) throws CryptoException
	{
		// initialize the work block from the key feedback
		System.arraycopy(this.key, 0, this.block, 0, this.blockSize);

		byte[] temp = new byte[this.blockSize];

		while(size > 0)
		{
			System.arraycopy(this.block, 0, temp, 0, this.blockSize);

			// Encrypt data block (work block is overwritten at end of this pass)
			encryptBlock();

			// xor passed data block with encrypted work block
			byte val1 = this.block[0];
			byte val2 = input[inPos];
			byte xord = (byte) (val2 ^ val1);

			// prepare the work block for the next pass...
			this.block[this.blockSize - 1] = xord;
			dest[dstPos] = xord;

			size -= 1;

			System.arraycopy(temp, 1, this.block, 0, this.blockSize - 1);

			dstPos += 1;
			inPos += 1;
		}

		// store last block in key for next time...
		System.arraycopy(this.block, 0, this.key, 0, this.blockSize);
	}
}
