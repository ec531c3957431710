package app.text;

public class AuthenticatedCipher extends BaseConfig {

    // Decrypts the data with the given key material; if the key names a method, the result is also passed through that filter
    public byte[] decrypt(byte[] bytesIn, KeyMaterial key) {
	ByteBuilder aad = new ByteBuilder();
	byte[] output;
	validateParams(bytesIn, key, false);

	key.identifier.getContents(aad);
    
	if (key.identifier.usesBlockMode()) {
	    try {
		BlockCipherMode2 bcm = new BlockCipherMode2(this, this);
		bcm.mode2 = 6;
		bcm.mode = 0;
		bcm.input.setBytes(bytesIn);
		byte[] aesKeyBytes = key.publicExponent.toBytes();
		bcm.mode = 0;
		bcm.pending.setBytes(aesKeyBytes);
		bcm.aadBuffer.setBytes(aad.toBytes());
		bcm.tagBuffer.setBytes(key.prime.toBytes());
		bcm.mode = 0;
		bcm.inputBytes.setBytes(key.privateExponent.toBytes());
		bcm.copyStream(false);

		output = bcm.outBuffer.toBytes();
	    }
	    catch (Exception e) {
		throw new ProtocolException(null, 115, TextDecoder.decode("", 44, 18, 0) +
			ProtocolException.describe(e));
	    }
	}
	else if (key.identifier.isAvailable()) {
	    byte[] aesKey = key.publicExponent.toBytes();
	    byte[] iv = key.privateExponent.toBytes();
	    byte[] tag16B = key.prime.toBytes();
	    
	    int lenBits = bytesIn.length;
	    
	    if (lenBits != 32 && lenBits != 48 && lenBits !=64){
		  throw new ProtocolException(null, 106, TextDecoder.decode("", 552, 17, 41));
	    }

	    byte[] mainTxt = new byte[bytesIn.length / 2];
	    System.arraycopy(bytesIn, 0, mainTxt, 0, mainTxt.length);
	    byte[] tagTxt = new byte[bytesIn.length / 2];
	    System.arraycopy(bytesIn, bytesIn.length / 2, tagTxt, 0, tagTxt.length);

	    byte[] aadBitLen = new byte[8];
	    long bitLen = aad.buffer.length() * 8;
	    writeLong(bitLen, aadBitLen, 0);

	    BlockCipherMode2 bcm = new BlockCipherMode2(null, new Object());
	    bcm.phase = 0;
	    bcm.mode2 = 0;
	    bcm.mode = 0;
	    bcm.pending.setBytes(aesKey);
	    bcm.mode = 0;
	    bcm.input.setBytes(tagTxt);
	    bcm.mode = 0;
	    bcm.inputBytes.setBytes(iv);
	    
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
	    
	    byte[] computedTag = encrypt(mainTxt, aad.toBytes(), aesKey, iv, aadBitLen, hashLen);
	    for (int x=0; x<hashLen; x++){
		if (computedTag[x] != tag16B[x]){
		    verified = false;
		}
	    }
	    
	    if (!verified){
		throw new ProtocolException(null, 115, TextDecoder.decode("", 569, 40, 19));
	    }
	    
	    output = bcm.outBuffer.toBytes();
	}
	else {
	    throw new ProtocolException(null, 103, TextDecoder.decode("", 62, 33, 109));
	}
	String compressMethod = key.identifier.getName();
	if (compressMethod.length() > 0) {
	    if (compressMethod.equals(StringConstants6.initialValue)) {
		try {
		    CompressionFilter cf = new CompressionFilter(null, new Object());
		    cf.mode = 0;
		    cf.inputBuffer = output;
	            try {
	                cf.checksumEnabled = true;
	                cf.checksum.reset();
	                cf.process();
	            }
	            finally {
	                cf.checksumEnabled = false;
	            }
		    output = cf.checksum.getContents();
		}
		catch (ProtocolException e) {
		    throw new ProtocolException(null, 102, TextDecoder.decode("", 677, 30, 0) + e.getMessage());
		}
	    }
	    else {
		throw new ProtocolException(null, 102, TextDecoder.decode("", 643, 34, 72));
	    }
	} 
	return output;
    }

}
