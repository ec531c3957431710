package app.text;

import java.math.BigInteger;

public class RsaPadding extends PendingRecordBatch {

    public static final byte[] EMPTY_BYTES_A = new byte[0];
    public static final byte[] EMPTY_BYTES_B = new byte[0];
    public static final byte[] EMPTY_BYTES_C = new byte[0];
    public BigInteger modulus = null;

    public byte[] unpad(byte[] paddedData, boolean hasMgf1Padding, byte[] mgf1ExtraData,
            Object digestAlgorithm, String alg) throws CryptoException {
        if (hasMgf1Padding) {
            if (paddedData == null)
                throw new IllegalParameterException(StringDecoder.unscrambleString("", 581, 3, 30));
            if (this.modulus == null)
                throw new CryptoException(StringDecoder.unscrambleString("", 584, 23, 0));
            AbstractDigest digest = null;
            int hLen;
            if (digestAlgorithm != null) {
                digest = toUri(digestAlgorithm);
                RandomSource source = RandomBytes.source;
                hLen = digest.pending / 8;
            } else {
                hLen = 20;
            }
            byte[] label = null;
            int k = (this.modulus.bitLength() + 7) / 8;
            if (paddedData.length > k - 2 * hLen - 2)
                throw new CryptoException(StringDecoder.unscrambleString("", 607, 17, 51));
            // DB = lHash || PS || 0x01 || M
            byte[] maskedDBA = new byte[k - hLen - 1];
            if (mgf1ExtraData == null || mgf1ExtraData.length <= 0) {
                if (hLen == 20) {
                    label = EMPTY_BYTES_A;
                } else if (hLen == 28) {
                    label = EMPTY_BYTES_B;
                } else if (hLen == 32) {
                    label = EMPTY_BYTES_C;
                } else if (hLen == 48) {
                    label = EMPTY_BYTES_D;
                } else if (hLen == 64) {
                    label = EMPTY_BYTES_E;
                } else {
                    label = EMPTY_BYTES_A;
                }
            } else if (digest != null) {
                label = digest.hash(mgf1ExtraData);
            } else {
                label = EMPTY_BYTES_A;
            }
            System.arraycopy(label, 0, maskedDBA, 0, label.length);
            int last = hLen + (k - paddedData.length - 2 * hLen - 2);
            maskedDBA[last] = 1;
            System.arraycopy(paddedData, 0, maskedDBA, last + 1, paddedData.length);
            KeyDeriver generator = new KeyDeriver();
            if (!ByteUtil.isEmpty(alg))
                try {
                    generator.setAlgorithm(alg);
                } catch (Exception ex) {
                    throw new CryptoException(ex.getMessage());
                }
            byte[] seed = RandomBytes.randomBytes(hLen);
            byte[] test = generator.deriveKey(seed, k - hLen - 1);
            for (int i = 0; i < maskedDBA.length; i++)
                maskedDBA[i] = (byte)(maskedDBA[i] ^ test[i]);
            test = generator.deriveKey(maskedDBA, hLen);
            for (int j = 0; j < hLen; j++) {
                seed[j] = (byte)(seed[j] ^ test[j]);
            }
            byte[] plainText = new byte[k];
            System.arraycopy(seed, 0, plainText, 1, hLen);
            System.arraycopy(maskedDBA, 0, plainText, hLen + 1, maskedDBA.length);
            return decrypt(plainText);
        }
        if (paddedData == null)
            throw new IllegalParameterException(StringDecoder.unscrambleString("", 624, 3, 73));
        if (this.modulus == null)
            throw new CryptoException(StringDecoder.unscrambleString("", 627, 23, 92));
        int modulusLength = (this.modulus.bitLength() + 7) / 8;
        if (paddedData.length > modulusLength - 11)
            throw new CryptoException(StringDecoder.unscrambleString("", 650, 17, 125));
        // 0x00 || 0x02 || nonzero random padding || 0x00 || M
        byte[] plainText = new byte[modulusLength];
        plainText[1] = 2;
        RandomBytes.fillNonZero(plainText, 2, modulusLength - paddedData.length - 3);
        for (int i = 2; i < modulusLength - paddedData.length - 1; i++) {
            if (plainText[i] == 0)
                plainText[i] = 1;
        }
        System.arraycopy(paddedData, 0, plainText, plainText.length - paddedData.length, paddedData.length);
        return decrypt(plainText);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
