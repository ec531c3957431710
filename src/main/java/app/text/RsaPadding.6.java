package app.text;

import java.math.BigInteger;

public class RsaPadding extends CryptoBase {

	public static final byte[] DOLLAR_BYTES = {36};
	
	public BigInteger modulus = null;
	
	public boolean verifySignature(byte[] digest, String digestAlgorithm, byte[] signatureValue, boolean isPss, String digestMgfAlgorithm, int expectedSaltLength, boolean checkDigestInfo) throws CryptoException {
		if(isPss) {
			return verifyPss(digest, digestAlgorithm, digestMgfAlgorithm, signatureValue, expectedSaltLength);
		}
		else {
			/*
			 * The last byte of the DigestInfo prefix for the algorithm holds the expected
			 * digest length.
			 */
			byte[] digestInfo = bytesForName(digestAlgorithm);
			if (digest == null) {
				throw new IllegalParameterException(StringDecoder.unscrambleString("", 1155, 7, 121));
			}
			if (signatureValue == null) {
				throw new IllegalParameterException(StringDecoder.unscrambleString("", 1162, 12, 39));
			}

			if (digest.length != digestInfo[digestInfo.length - 1]) {
				throw new CryptoException(StringDecoder.unscrambleString("", 1174, 18, 67));
			}

			if (modulus == null) {
				throw new CryptoException(StringDecoder.unscrambleString("", 1192, 23, 115));
			}
			/*
			 * Calculate the size of RSA message block that would be needed with this key,
			 * we need to know this in order to unpad the decrypted signature
			 */
			int messageBlockSize = (modulus.bitLength() + 7) / 8;
			if (messageBlockSize < digestInfo.length + digest.length + 11) {
				throw new CryptoException(StringDecoder.unscrambleString("", 1215, 37, 1));
			}
			/*
			 * Decrypt the signature value and left pad it to the block size
			 */
			byte[] unpadded = leftPad(decryptBlock(signatureValue), messageBlockSize);
			/*
			 * Assert the unpadded message has 0 and 1 in the first 2 octets...
			 */
			if (unpadded[0] != 0 || unpadded[1] != 1) {
				return false;
			}
			/*
			 * All padding bytes up to the separator must be 0xFF
			 */
			int digestInfoIndex = messageBlockSize - digestInfo.length - digest.length - 1;
			for (int i = 2; i < digestInfoIndex; i++) {
				if (unpadded[i] != (byte) 0xFF) {
					return false;
				}
			}
			/*
			 * Validate the zero separator and the DigestInfo prefix, unless checking is off
			 * or the prefix is the bare marker
			 */
			if (checkDigestInfo && digestInfo != DOLLAR_BYTES) {
				if (unpadded[digestInfoIndex++] != 0) {
					return false;
				}
				for (int i = 0; i < digestInfo.length; i++) {
					if (digestInfo[i] != unpadded[digestInfoIndex + i]) {
						return false;
					}
				}
			} else {
				digestInfoIndex++;
			}
			digestInfoIndex += digestInfo.length;
			for (int i = 0; i < digest.length; i++) {
				if (unpadded[digestInfoIndex] != digest[i]) {
					return false;
				} else {
					digestInfoIndex++;
				}
			}
			return true;
		}
	}
}
