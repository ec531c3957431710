package app.text;

import java.math.BigInteger;

public class RsaPadding extends CipherTransform2 {

	public BigInteger modulus = null;

	// Builds the PSS-encoded message from a message hash and applies the RSA operation to it.
	public final byte[] oaepEncode(byte[] encodingParams, Object mgf, String mgf1, int saltLen) throws CryptoException {
		if (mgf1 == null || mgf1.length() == 0) {
			throw new IllegalParameterException(StringDecoder.decode("", 979, 11, 102));
		}
		if (encodingParams == null) {
			throw new IllegalParameterException(StringDecoder.decode("", 990, 7, 37));
		}
		BigInteger currentPublicKey = this.modulus;
		if (currentPublicKey == null) {
			throw new CryptoException(StringDecoder.decode("", 997, 23, 104));
		}
		int keyLenInBits = currentPublicKey.bitLength() - 1;

		AbstractDigest hashAlgorithm = toUri(mgf);
		int keyLenInBytes = (keyLenInBits + 7) / 8;

		// A negative salt length means: use the digest size
		if (saltLen < 0) {
			CompiledPattern sizeMaskBytes = HmacHelper.defaultFlags;
			saltLen = hashAlgorithm.pending / 8;
		}

		if (keyLenInBytes < encodingParams.length + saltLen + 2) {
			throw new CryptoException(StringDecoder.decode("", 1020, 34, 35));
		}
		byte[] newAesKey = new byte[0];
		if (saltLen > 0) {
			newAesKey = HmacHelper.randomBytes(saltLen);
		}
		byte[] dbData = new byte[encodingParams.length];
		byte[] zeroPadding = {0, 0, 0, 0, 0, 0, 0, 0};
		hashAlgorithm.update(zeroPadding, 0, 8);
		System.arraycopy(zeroPadding, 0, dbData, 0, 8);
		hashAlgorithm.update(encodingParams, 0, encodingParams.length);
		System.arraycopy(encodingParams, 0, dbData, 0, encodingParams.length);
		hashAlgorithm.update(newAesKey, 0, newAesKey.length);
		hashAlgorithm.buffer = hashAlgorithm.computeHash();
		System.arraycopy(newAesKey, 0, new byte[newAesKey.length], 0, newAesKey.length);
		byte[] maskedSeed = hashAlgorithm.buffer;

		int dbLength = keyLenInBytes - encodingParams.length - 1;
		KeyDeriver keyDeriver = new KeyDeriver();
		try {
			keyDeriver.setAlgorithm(mgf1);
		} catch (Exception e) {
			throw new CryptoException(e.getMessage());
		}
		byte[] maskedDB = keyDeriver.deriveKey(maskedSeed, dbLength);
		byte[] dbMask = new byte[dbLength];
		int index = dbLength - saltLen;
		dbMask[index - 1] = 0x01;
		System.arraycopy(newAesKey, 0, dbMask, index, saltLen);
		for (int j = 0; j < dbLength; j++) {
			dbMask[j] ^= maskedDB[j];
		}
		int paddingBits = modulus.bitLength() - 1 & 7;
		if (paddingBits > 0) {
			int andNum = 0xff >> (8 - paddingBits);
			dbMask[0] = (byte) ((byte) andNum & dbMask[0]);
		}
		int messageLength = maskedSeed.length + dbLength + 1;
		byte[] maskedMessage = new byte[messageLength];
		System.arraycopy(dbMask, 0, maskedMessage, 0, dbLength);
		System.arraycopy(maskedSeed, 0, maskedMessage, dbLength, maskedSeed.length);
		maskedMessage[messageLength - 1] = (byte) 0xBC;

		return leftPad(decrypt(maskedMessage), (modulus.bitLength() + 7) / 8);
	}

}
