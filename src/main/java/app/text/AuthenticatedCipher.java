/*
 * Encrypts and decrypts a payload against the fields of a KeyMaterial, using one of two paths
 * chosen by its identifier. The block-mode path runs BlockCipherMode2 in mode 6, which yields the
 * output and the tag together. The other path splits the key into halves: one drives a
 * BlockCipherMode2 cipher, and the other keys the static encrypt helper that builds the tag from
 * FlagReader. crypt writes the nonce to publicExponent, the ciphertext to privateExponent and the
 * tag to prime, and decrypt reads them back from the same fields. When the identifier names a
 * method, the data is compressed before encryption and passed through CompressionFilter after
 * decryption; validateParams runs first in both.
 */
package app.text;

public class AuthenticatedCipher extends BaseConfig {

    // Writes long (8 bytes) to byte array (big-endian, most significant byte first)
    public static void writeLong(long value, byte[] out, int offset) {
        // Fills the slots from the last one backwards, taking the low byte and shifting right by 8
        // each pass, so the most significant byte lands at offset; 0x0102 gives
        // out[offset+6]=0x01, out[offset+7]=0x02 and zeros before them. The unsigned shift stops
        // negative values from filling with sign bits, and out must have room for offset+8 bytes.
        for (int k = 7; k >= 0; k--) {
            out[offset + k] = (byte)(value & 0xFF);
            value >>>= 8;
        }
    }

    // Creates FlagReader with the given key, feeds in iv, aad, data and finalBlock, and returns the output.
    // The state passed to the reader depends on the key size (16, 24 or any other).
    public static byte[] encrypt(byte[] key, byte[] iv, byte[] aad, byte[] data, byte[] finalBlock, int keySize) {
        FlagReader flagReader = new FlagReader(null, new Object());
        // Key size 16 selects state 13 and 24 selects 14; every other size, including the 32 that
        // callers pass for 64-byte keys, selects 15.
        flagReader.setState((( keySize == 16 )?13:(( keySize == 24 )?14:15)));
        flagReader.eofReached = false;

        flagReader.hmac.setKey(key);
        // Only the last call passes true, and only its return value is kept; the earlier chunks
        // are fed in without their output being used.
        flagReader.process(iv, false);
        flagReader.process(aad, false);
        flagReader.process(data, false);
        return flagReader.process(finalBlock, true);
    }

    // Throws an exception if KeyMaterial has missing fields or wrong length IV
    public final void validateParams(byte[] iv, KeyMaterial params, boolean keyPairGeneration) {
        // crypt passes true because it fills these fields itself, so in that case only the IV
        // length check below runs.
        if (!keyPairGeneration) {
            if (params.identifier.rethrowPending()) {
                if (params.modulus.buffer.length() > 0) {
                    throw new ProtocolException(null, 101, StringDecoder.unscrambleString("", 95, 102, 105));
                }
            } else if (!params.identifier.allowsStreams() && (params.modulus.buffer.length() <= 0)) {
                throw new ProtocolException(null, 101, StringDecoder.unscrambleString("", 197, 66, 5));
            }

            if (params.publicExponent.buffer.length() <= 0) {
                throw new ProtocolException(null, 101, StringDecoder.unscrambleString("", 263, 55, 112));
            }

            if (params.privateExponent.buffer.length() <= 0) {
                throw new ProtocolException(null, 101, StringDecoder.unscrambleString("", 318, 64, 26));
            }

            if (params.prime.buffer.length() <= 0) {
                throw new ProtocolException(null, 101, StringDecoder.unscrambleString("", 382, 71, 8));
            }
        }

        // Both callers pass their key bytes as iv, so the key length must equal the identifier's
        // blockSize().
        if (iv == null || params.identifier.blockSize() != iv.length) {
            throw new ProtocolException(null, 101, StringDecoder.unscrambleString("", 453, 82, 20));
        }
    }
  public void crypt(byte[] in, byte[] additionalData, KeyMaterial props) {
    validateParams(in, props, true);

    String algorithm = props.identifier.getName();
    // A blank name skips compression; any non-blank name other than StringConstants6.initialValue
    // is rejected.
    if (!AsciiCodec.isBlank(algorithm)) {
      if (!algorithm.equals(StringConstants6.initialValue)) {
        throw new ProtocolException(null, 102,
            StringDecoder.unscrambleString(
                "", 609, 34, 84));
      }

      // Compress the data before encrypting it
      CompressionFilter h = new CompressionFilter(null, new Object());
      h.mode = 0;
      h.inputBuffer = additionalData;
      try {
        // The finally block clears checksumEnabled even if flushOutput throws; the compressed
        // bytes are then read from checksum and replace additionalData.
        h.checksumEnabled = true;
        h.checksum.reset();
        h.flushOutput(true);
      } finally {
        h.checksumEnabled = false;
      }
      additionalData = h.checksum.toByteArray();
    }

    TextBuffer plainText = new TextBuffer();
    // This buffer is later used as associated data: as aad in block mode, and as the first input
    // to encrypt in the split-key path.
    props.identifier.getContents(plainText);

    int iterations = 0;
    // The nonce is 12 bytes in block mode and 16 bytes otherwise.
    if (props.identifier.usesBlockMode()) {
      iterations = 12;
    } else {
      iterations = 16;
    }

    // A nonce already stored must have exactly that length; an empty field is filled from
    // Channel2.readBytes instead.
    if (props.publicExponent.buffer.length() > 0) {
      if (iterations != props.publicExponent.buffer.length()) {
        throw new ProtocolException(null,
            117,
            StringDecoder.unscrambleString(
                "", 0, 11, 27));
      }
    } else {
      props.publicExponent.appendBytes(Channel2.readBytes(iterations));
    }

    if (props.identifier.usesBlockMode()) {
      // Single-pass authenticated mode: output and tag come from the same cipher
      BlockCipherMode2 a = new BlockCipherMode2(this, this);
      a.mode = 6;
      a.offset = 0;
      a.key.setBytes(in);
      byte[] nonce = props.publicExponent.toBytes();
      a.offset = 0;
      a.iv.setBytes(nonce);
      byte[] longNonce = plainText.toBytes();
      a.aad.setBytes(longNonce);
      // 8 * 16 requests a 128-bit tag.
      a.tagBits = 8 * 16;
      a.update(additionalData);
      a.copyStream(true);
      props.privateExponent.setBytes(a.outBuffer.toBytes());
      props.prime.setBytes(a.tagBuffer.toBytes());
    } else if (props.identifier.isAvailable()) {
      int len = in.length;
      // 32, 48 and 64-byte keys split into halves of 16, 24 and 32 bytes, which encrypt maps to
      // states 13, 14 and 15.
      if (len != 32 && len != 48 && len != 64) {
        throw new ProtocolException(null,
            106,
            StringDecoder.unscrambleString(
                "", 535, 17, 111));
      }

      byte[] xnonce = props.publicExponent.toBytes();

      byte[] maxLen = new byte[8];
      // Stores the associated-data length in bits; 20 bytes gives 160, written as seven zero bytes
      // followed by 0xA0.
      writeLong(plainText.buffer.length() * 8, maxLen, 0);

      // The key is split in two halves: the first goes to the tag, the second to the cipher
      byte[] enckey = new byte[in.length / 2];
      System.arraycopy(in, 0, enckey, 0, in.length / 2);
      byte[] mackey = new byte[in.length / 2];
      System.arraycopy(in, in.length / 2, mackey, 0, in.length / 2);

      BlockCipherMode2 a = new BlockCipherMode2(null, new Object());
      a.state = 0;
      a.mode = 0;
      a.offset = 0;
      a.iv.setBytes(xnonce);
      a.offset = 0;
      a.key.setBytes(mackey);
      a.offset = 0;
      a.inputBytes.setBytes(additionalData);
      a.copyStream(true);
      byte[] cipherText = a.outBuffer.toBytes();

      // Feeds encrypt the associated data, then the nonce, then the ciphertext, and finally the
      // length block; decrypt must repeat this order.
      byte[] ciphertext =
          encrypt(enckey, plainText.toBytes(), xnonce, cipherText, maxLen, len / 2);

      // Keeps only the first len/2 bytes as the tag, so a 48-byte key gives a 24-byte tag.
      props.prime.appendBytesPrefix(ciphertext, len / 2);
      props.privateExponent.setBytes(cipherText);
    } else {
      throw new ProtocolException(
          null, 103,
          StringDecoder.unscrambleString(
              "", 11, 33, 68));
    }
  }

    // Decrypts the data with the given key material; if the key names a method, the result is also passed through that filter
    public byte[] decrypt(byte[] bytesIn, KeyMaterial key) {
	TextBuffer aad = new TextBuffer();
	byte[] output;
	validateParams(bytesIn, key, false);

	// Builds the associated data the same way crypt did so that the computed tag can match.
	key.identifier.getContents(aad);
    
	if (key.identifier.usesBlockMode()) {
	    try {
		BlockCipherMode2 bcm = new BlockCipherMode2(this, this);
		bcm.mode = 6;
		bcm.offset = 0;
		bcm.key.setBytes(bytesIn);
		byte[] aesKeyBytes = key.publicExponent.toBytes();
		bcm.offset = 0;
		bcm.iv.setBytes(aesKeyBytes);
		bcm.aad.setBytes(aad.toBytes());
		// The stored tag is loaded before copyStream(false); any exception is rethrown as code 115
		// with its description.
		bcm.tagBuffer.setBytes(key.prime.toBytes());
		bcm.offset = 0;
		bcm.inputBytes.setBytes(key.privateExponent.toBytes());
		bcm.copyStream(false);

		output = bcm.outBuffer.toBytes();
	    }
	    catch (Exception e) {
		throw new ProtocolException(null, 115, StringDecoder.unscrambleString("", 44, 18, 0) +
			ProtocolException.describe(e));
	    }
	}
	else if (key.identifier.isAvailable()) {
	    byte[] aesKey = key.publicExponent.toBytes();
	    byte[] iv = key.privateExponent.toBytes();
	    byte[] tag16B = key.prime.toBytes();
	    
	    // This holds the key length in bytes, not bits.
	    int lenBits = bytesIn.length;
	    
	    if (lenBits != 32 && lenBits != 48 && lenBits !=64){
		  throw new ProtocolException(null, 106, StringDecoder.unscrambleString("", 552, 17, 41));
	    }

	    // The first half keys the tag and the second half keys the cipher, the same split crypt
	    // uses.
	    byte[] mainTxt = new byte[bytesIn.length / 2];
	    System.arraycopy(bytesIn, 0, mainTxt, 0, mainTxt.length);
	    byte[] tagTxt = new byte[bytesIn.length / 2];
	    System.arraycopy(bytesIn, bytesIn.length / 2, tagTxt, 0, tagTxt.length);

	    byte[] aadBitLen = new byte[8];
	    long bitLen = aad.buffer.length() * 8;
	    writeLong(bitLen, aadBitLen, 0);

	    BlockCipherMode2 bcm = new BlockCipherMode2(null, new Object());
	    bcm.state = 0;
	    bcm.mode = 0;
	    bcm.offset = 0;
	    bcm.iv.setBytes(aesKey);
	    bcm.offset = 0;
	    bcm.key.setBytes(tagTxt);
	    bcm.offset = 0;
	    bcm.inputBytes.setBytes(iv);
	    
	    // Decryption failure, a wrong tag length and each differing byte all clear this flag
	    // without returning early, so every check runs before the single throw.
	    boolean verified = true;
	    
	    try {
		bcm.copyStream(false);
	    }
	    catch (ProtocolException e) {
		verified = false;
	    }
	    
	    int hashLen = lenBits / 2;
	    if (tag16B.length != hashLen){
		verified = false;
	    }
	    
	    // Calls encrypt with the same argument order crypt used, so unchanged data reproduces the
	    // stored tag.
	    byte[] computedTag = encrypt(mainTxt, aad.toBytes(), aesKey, iv, aadBitLen, hashLen);
	    // The loop stops at the shorter of the two lengths, so a short stored tag cannot index out
	    // of bounds; its length mismatch was already recorded above.
	    for (int x=0; x<hashLen && x<tag16B.length; x++){
		if (computedTag[x] != tag16B[x]){
		    verified = false;
		}
	    }
	    
	    if (!verified){
		throw new ProtocolException(null, 115, StringDecoder.unscrambleString("", 569, 40, 19));
	    }
	    
	    // The decrypted bytes are returned only after every check has passed.
	    output = bcm.outBuffer.toBytes();
	}
	else {
	    throw new ProtocolException(null, 103, StringDecoder.unscrambleString("", 62, 33, 109));
	}
	String compressMethod = key.identifier.getName();
	// Unlike crypt, this tests only for an empty name; a non-empty name other than the expected
	// one fails with code 102.
	if (compressMethod.length() > 0) {
	    if (compressMethod.equals(StringConstants6.initialValue)) {
		try {
		    CompressionFilter cf = new CompressionFilter(null, new Object());
		    cf.mode = 0;
		    cf.inputBuffer = output;
	            // As in crypt, the finally block resets checksumEnabled, and the result is read
	            // from checksum; a ProtocolException raised here is rewrapped with its message.
	            try {
	                cf.checksumEnabled = true;
	                cf.checksum.reset();
	                cf.process();
	            }
	            finally {
	                cf.checksumEnabled = false;
	            }
		    output = cf.checksum.toByteArray();
		}
		catch (ProtocolException e) {
		    throw new ProtocolException(null, 102, StringDecoder.unscrambleString("", 677, 30, 0) + e.getMessage());
		}
	    }
	    else {
		throw new ProtocolException(null, 102, StringDecoder.unscrambleString("", 643, 34, 72));
	    }
	} 
	return output;
    }
}
