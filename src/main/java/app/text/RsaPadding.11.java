package app.text;

import java.math.BigInteger;

public class RsaPadding extends PendingRecordBatch {
    public BigInteger bigIntN = null; // modulus
    public BigInteger bigIntB = null; // exponent

    public final byte[] modPowBlock(byte[] block) throws CryptoException {
        if (bigIntN == null || bigIntB == null) throw new CryptoException(StringDecoder.unscrambleString("", 244, 49, 23));
        BigInteger exp = bigIntB;
        BigInteger m = new BigInteger(1, block);
        BigInteger result = m.modPow(exp, bigIntN);
        ByteConverter converter = ByteUtil.converter;
        byte[] out = ByteUtil.normalize(result.toByteArray());
        // Pad to key size if needed
        int keyByteLen = keySizeBits / 8;
        if (out.length < keyByteLen) {
            byte[] padded = new byte[keyByteLen];
            System.arraycopy(out, 0, padded, keyByteLen - out.length, out.length);
            out = padded;
        }
        return out;
    }

}
