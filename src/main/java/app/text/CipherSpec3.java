package app.text;

/**
 * Triple-DES cipher working on 64-bit blocks with 128- or 192-bit keys.
 */
public class CipherSpec3 extends CipherModeB {

	/**
	 * Creates the cipher with a 128-bit key size and 64-bit block and IV sizes.
	 */
	public CipherSpec3() {
		keySize = 128;
		blockBits = 64;
		ivSize = 64;
		keySizes = new IntTriple[] { new IntTriple(128, 192, 64) };
	}

    @Override
    public CipherTransform2 buildDecryptEngine (byte[] aKey, byte[] anIV) {
        return new DesEdeEngine(aKey, anIV, rounds, parallelism, ivSize);
    }

    @Override
    public CipherTransform2 buildEncryptEngine (byte[] aKey, byte[] anIV) {
        return new TripleKeyCipher(aKey, anIV, rounds, parallelism, ivSize);
    }



    /**
     * Transforms one 8-byte block in place with three key schedules:
     * table, inverse, table.
     *
     * @param buffer the block to transform
     * @param ks1 the first round key
     * @param ks2 the second round key
     * @param ks3 the third round key
     */
    public static void transformWords (byte[] buffer, int[] ks1, int[] ks2, int[] ks3) {

        int[] blockIn = new int[2];
    	
        // pack the bytes into 2 x 32-bit little-endian integers
        for (int i = 0, j = 0; i < 2; i ++) {

            blockIn[i]     =((buffer[j++] & 0xff) | (buffer[j++] << 8 & 0xff00) |
                (buffer[j++] << 16 & 0xff0000) | (buffer[j++] << 24 & 0xff000000));
        }

        CipherModeB.applyTable(blockIn, ks1);
        CipherModeB.applyInverse(blockIn, ks2);
        CipherModeB.applyTable(blockIn, ks3);

        // finish by unpacking the 32-bit integers back to bytes in little-endian
        for (int i = 0, j = 0; i < 2; i ++) {
            buffer[j++] = (byte)(blockIn[i]);
            buffer[j++] = (byte)(blockIn[i] >>> 8);
            buffer[j++] = (byte)(blockIn[i] >>> 16);
            buffer[j++] = (byte)(blockIn[i] >>> 24);
        }
    }
    
    /**
     * Sets the key and runs the weak-key check on it.
     *
     * @param aValue the cipher key
     */
    @Override
    public void setKey (byte[] aValue) {

        super.setKey(aValue);

        checkWeakKey(key);

        checkWeakKey(key, 8);

        if (key.length == 24) checkWeakKey(key, 16);
    }

	
}
