package app.text;

/**
 * CCM (Counter with CBC-MAC) authenticated encryption and decryption.
 * A CTR-mode cipher encrypts the data and the authentication tag, while a CBC-MAC computed over the formatted first
 * block, the associated data and the plain text produces the tag.
 */
public class CcmCipher extends GcmSpec {
	/**
	 * Encrypts or decrypts data in place using CCM mode.
	 * On encryption the tag is computed over the plain text, encrypted and stored in the parameters, then the data is
	 * encrypted. On decryption the data is decrypted first, then the tag is computed over the plain text and compared
	 * with the received tag.
	 * @param params CCM parameters containing key, nonce, associated data, MAC size and tag buffer
	 * @param buffer Buffer containing message data to encrypt/decrypt
	 * @param offset Starting offset within buffer for message data
	 * @param length Length of message data in bytes
	 * @param encrypt True for encryption, false for decryption
	 * @throws CryptoException If the nonce, tag buffer or message length is invalid, if a cipher operation fails or if
	 * the tag does not match
	 */
	public static void ccmProcess(GcmParams params, byte [ ] buffer, int offset,
		int length, boolean encrypt) {
		try {

			//Nonces must be 7-13 octets long
			if(params.nonce == null || params.nonce.length < 7 ||
				params.nonce.length > 13) {
				throw new CryptoException(StringDecoder.unscrambleString("",
					0, 14, 17));
			}

			//Tag buffer must match the MAC size
			if(params.tag == null || params.tag.length != params.macSize) {
				throw new CryptoException(StringDecoder.unscrambleString("",
					14, 23, 81));
			}

			int qSize = 15 - params.nonce.length;
			//Message length must fit in the length field
			if(qSize < 4 && length >= (1 << (8 * qSize))) {
				throw new CryptoException(StringDecoder.unscrambleString("",
					37, 22, 108));
			}

			byte [ ] initialCounter = new byte [16];
			initialCounter[0] = (byte)((qSize - 1) & 0x07);
			System.arraycopy(params.nonce, 0, initialCounter, 1, params.nonce.length);
			CipherParams cipherParams = new AesCipher2();
			cipherParams.setKey(params.key);
			cipherParams.setIv(initialCounter);
			cipherParams.rounds = 6;
			cipherParams.parallelism = 1;

			//CBC-MAC engine
			AesCipher2 macCipher = new AesCipher2();
			CipherOutputBuffer obuffer = new CipherOutputBuffer(macCipher,
				params.key, new byte [16], macCipher.getKeySize() / 2, 3);
			obuffer.reset();

			int blockSize = cipherParams.blockBits / 8;
			if(encrypt) {
				CipherTransform2 byteEngine = cipherParams.createEncryptEngine();

				//Authenticate
				byte [ ] tag = computeMac(params, obuffer, buffer, offset, length);

				//Encrypt authentication tag
				try {
					byteEngine.processBlock(tag, 0, tag.length, tag, 0);
				} catch(Exception exception) {
					throw new CryptoException(exception.toString());
				}

				//Update authentication tag
				System.arraycopy(tag, 0, params.tag, 0, params.macSize);

				int lastBlockEnd = offset + length - blockSize;
				int position = 0;

				//Encrypt
				for(position = offset; position < lastBlockEnd; position += blockSize) {
					try {
						byteEngine.processBlock(buffer, position, tag.length, buffer,
							position);
					} catch(Exception exception) {
						throw new CryptoException(exception.toString());
					}
				}

				//Handle final block
				int remaining = offset + length - position;
				byte [ ] lastBlock;
				if(remaining > 0) {
					lastBlock = new byte [blockSize];
					System.arraycopy(buffer, position, lastBlock, 0, remaining);
				} else {
					lastBlock = new byte [0];
				}

				byte [ ] lastCipherText;
				try {
					lastCipherText = byteEngine.doFinal(lastBlock, 0, lastBlock.length);
				} catch(Exception exception) {
					throw new CryptoException(exception.toString());
				}

				System.arraycopy(lastCipherText, 0, buffer, position, remaining);

			}
			else {
				CipherTransform2 blockEngine = cipherParams.createDecryptEngine();

				byte [ ] tag = new byte [blockSize];
				try {

					//Update authentication tag
					System.arraycopy(params.tag, 0, tag, 0, params.macSize);

					//Decrypt authentication tag
					blockEngine.processBlock(tag, 0, tag.length, tag, 0);

					//Decrypt
					int position = blockEngine.processBlock(buffer, offset, length, buffer,
						offset) + offset;

					//Handle final block
					int remaining = offset + length - position;
					byte [ ] lastCipherText = new byte [blockSize];
					System.arraycopy(buffer, position, lastCipherText, 0, remaining);

					byte [ ] lastPlainText = blockEngine.doFinal(lastCipherText, 0,
						lastCipherText.length);
					System.arraycopy(lastPlainText, 0, buffer, position, remaining);
				} catch(Exception exception) {
					throw new CryptoException(exception.toString());
				}

				//Generate plain text authentication code
				byte [ ] generatedTag = computeMac(params, obuffer, buffer, offset,
					length);

				//Verify authentication tag
				boolean verified = true;
				for(int iterator = 0; iterator < params.macSize; ++iterator) {
					if(generatedTag[iterator] != tag[iterator]) {
						verified = false;
					}
				}
				if(!verified) {
					throw new CryptoException(StringDecoder.unscrambleString("",
						59, 31, 75));
				}
			}
		} catch(Throwable thrown) {
			throw rethrow(thrown);
		}
	} //End of ccmProcess

	/**
	 * Computes the CCM authentication MAC (CBC-MAC) for the given data and associated data.
	 * The MAC is computed by formatting an initial authentication block containing the
	 * tag length, nonce, and data length, followed by any associated data with its length,
	 * followed by the input data.
	 *
	 * @param params CCM parameters containing key, nonce, MAC size, and associated data
	 * @param obuffer CBC-MAC output buffer used for MAC computation
	 * @param buffer Data buffer to be authenticated
	 * @param offset Starting offset within buffer
	 * @param length Length of data to authenticate in bytes
	 * @return The computed MAC value
	 * @throws CryptoException If the MAC computation fails
	 */
	public static byte [ ] computeMac(GcmParams params, CipherOutputBuffer obuffer,
		byte [ ] buffer, int offset, int length) throws CryptoException {

		//Authenticate with CBC-MAC
		byte [ ] initialBytes = new byte [16];

		//Create first authentication block
		boolean havePublicData =
			params.associatedData != null && params.associatedData.length > 0;
		if(havePublicData) {

			//Set Adata bit
			initialBytes[0] |= 0x40;
		}

		//MAC size flag
		initialBytes[0] |= (byte)((((params.macSize - 2) / 2) & 0x07) << 3);

		//q flag
		initialBytes[0] |= (byte)((15 - params.nonce.length - 1) & 0x07);

		//Nonce
		System.arraycopy(params.nonce, 0, initialBytes, 1, params.nonce.length);

		//Data length
		int dataLength = length;
		int iterator = 1;
		while(dataLength > 0) {
			initialBytes[16 - iterator] = (byte)(dataLength & 0xFF);
			iterator += 1;
			dataLength >>>= 8;
		}
		obuffer.update(initialBytes, 0, initialBytes.length);

		//Write public data
		if(havePublicData) {

			//Write length of associated data (big-endian)
			int lengthLen;
			if(params.associatedData.length < 0xff00) {
				lengthLen = 2;
				obuffer.writeByte((byte)(params.associatedData.length >> 8));
			} else {
				lengthLen = 6;
				obuffer.writeByte((byte)0xff);
				obuffer.writeByte((byte)0xfe);
				obuffer.writeByte((byte)(params.associatedData.length >> 24));
				obuffer.writeByte((byte)(params.associatedData.length >> 16));
				obuffer.writeByte((byte)(params.associatedData.length >> 8));
			}
			obuffer.writeByte((byte)(params.associatedData.length));
			obuffer.update(params.associatedData, 0, params.associatedData.length);

			//Pad with zeroes to multiple of block size
			int finalLength = (lengthLen + params.associatedData.length) % 16;
			if(finalLength != 0) {
				while(finalLength != 16) {
					obuffer.writeByte((byte)0);
					finalLength += 1;
				}
			}
		}

		//Write plain text
		obuffer.update(buffer, offset, length);

		//Generate tag (CBC MAC)
		byte [ ] bytes = obuffer.doFinal();
		obuffer.digest = bytes;

		System.arraycopy(buffer, offset, new byte [length], 0, length);
		return obuffer.digest;
	}

	/**
	 * Rethrows any throwable without declaring it.
	 * @param thrown Throwable to rethrow
	 * @return Never returns normally
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T)thrown;
	}

}
