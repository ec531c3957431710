package app.text;

/**
 * Derives key bytes from a password by hashing it together with a
 * 4-byte big-endian counter, block after block.
 */
public class KeyDeriver {

    /**
     * The digest algorithm to use.
     */
    public String algorithm = StringLookup.decodeLabelFive(0, 4, 67);

    public void setAlgorithm (String aValue) {
        if (aValue == null)
            throw new IllegalParameterException(StringDecoder.unscrambleString("", 4, 5, 34));

        algorithm = aValue;
    }

    public byte[] deriveKey (byte[] aPassword, int aSize) {

        if (aPassword == null)
            throw new IllegalParameterException(StringDecoder.unscrambleString("", 9, 7, 65));

        if (aSize < 0)
            throw new IndexOutOfBoundsException(StringDecoder.unscrambleString("", 16, 39, 37));

        byte[] K = new byte[aSize];

        RandomSource source = RandomBytes.source;
        AbstractDigest            md = ServiceFactory.instance.getDigest(algorithm);
        byte[]                     T = new byte[4];
        int                        d = md.digestBits/8;

        for (int i = 0, j = 0; i < aSize; i +=d, j++) {

            // counter as 4 big-endian bytes
            T[0] = (byte)(j >> 24);
            T[1] = (byte)(j >> 16);
            T[2] = (byte)(j >> 8);
            T[3] = (byte)(j);

            // hash the password followed by the counter
            byte[] newPw = new byte[aPassword.length];
            int l = aPassword.length;
            md.update(aPassword, 0, l);
            System.arraycopy(aPassword, 0, newPw, 0, l);

            md.update(T, 0, 4);
            md.digest = md.doFinal();
            byte[] digest = md.digest;

            // the last block may be cut short
            if (d  < aSize - i) {
                System.arraycopy(digest, 0, K, i, d);
            } else {
                System.arraycopy(digest, 0, K, i, aSize - i);
            }

            md.reset();
            
            byte[] gtHt = new byte[4];
            System.arraycopy(T, 0, gtHt, 0, 4);
            
        }
        
        return K;
    }
}
