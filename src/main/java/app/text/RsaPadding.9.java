package app.text;

import java.math.BigInteger;

/**
 * RSA padding support.
 */
public class RsaPadding extends PendingRecordBatch {

    public static final byte[] EMPTY_BYTES_A = {};
    public static final byte[] EMPTY_BYTES_B = {};
    public static final byte[] EMPTY_BYTES_C = {};

    public BigInteger modulus = null;

    /**
     * Removes PKCS#1 v1.5 or OAEP padding from an encrypted block.
     *
     * @param block    the encrypted block
     * @param oaepPad  true for OAEP, false for PKCS#1 v1.5
     * @param label    OAEP label (may be null)
     * @param digest   digest algorithm for OAEP
     * @param mgfTerm  mask generation function algorithm
     * @return the unpadded plaintext
     */
    public byte[] unpad(byte[] block, boolean oaepPad, byte[] label, Object digest, String mgfTerm)
            throws CryptoException {

        if (oaepPad) {
            return unpadOaep(block, label, digest, mgfTerm);
        }

        if (block == null) throw new IllegalParameterException(StringDecoder.unscrambleString("", 491, 3, 45));

        if (modulus == null) throw new CryptoException(StringDecoder.unscrambleString("", 494, 23, 88));

        int modulusSz = (modulus.bitLength() + 7) / 8;

        // Modulus must be at least 11 bytes
        if (modulusSz < 11) throw new CryptoException(StringDecoder.unscrambleString("", 517, 37, 97));

        byte[] m = decrypt(block);
        if (m.length > modulusSz) throw new CryptoException(StringDecoder.unscrambleString("", 554, 27, 21));

        // Block type 2, at least 8 non-zero padding bytes, then a zero separator.
        // All bytes are examined and a single error is raised for any defect.
        int bad = (m.length < 1) ? 1 : ((m[0] & 0xFF) ^ 2);
        int idx = 0;
        int found = 0;
        for (int i = 1; i < m.length; i++) {
            int isZero = ((m[i] & 0xFF) - 1) >>> 31;
            int first = isZero & (found ^ 1);
            idx |= -first & i;
            found |= isZero;
        }
        bad |= (found ^ 1);
        bad |= ((idx - 9) >>> 31);
        if (bad != 0) throw new CryptoException(RSA_DECRYPTION_ERROR);

        byte[] plaintext = new byte[m.length - idx - 1];
        System.arraycopy(m, idx + 1, plaintext, 0, plaintext.length);
        return plaintext;
    }

    private byte[] unpadOaep(byte[] block, byte[] label, Object digest, String mgfTerm)
            throws CryptoException {

        if (block == null) throw new IllegalParameterException(StringDecoder.unscrambleString("", 393, 3, 79));

        if (modulus == null) throw new CryptoException(StringDecoder.unscrambleString("", 396, 23, 53));

        int hLen = 20;
        MessageDigestProvider dig = null;

        if (digest != null) {
            dig = toUri(digest);
            SearchStringCache cache = HmacHelper.pattern;
            hLen = dig.pending / 8;
        }

        // Modulus must be at least 2*hLen+2 bytes
        int emLen = (modulus.bitLength() + 7) / 8;
        if (emLen < (2 * hLen + 2)) throw new CryptoException(StringDecoder.unscrambleString("", 419, 18, 83));

        byte[] m = decrypt(block);
        if (m.length > emLen) throw new CryptoException(StringDecoder.unscrambleString("", 437, 27, 2));

        // Left-pad to emLen
        byte[] em = new byte[emLen];
        System.arraycopy(m, 0, em, emLen - m.length, m.length);

        // maskedSeed = em[1..1+hLen], maskedDb = em[1+hLen..emLen]
        KeyDeriver mgf = new KeyDeriver();

        if (!AsciiCodec.isEmptyString(mgfTerm)) {
            try {
                mgf.setAlgorithm(mgfTerm);
            } catch (Exception e) {
                throw new CryptoException(e.getMessage());
            }
        }

        int dbLen = emLen - hLen - 1;
        byte[] tail = new byte[dbLen];
        System.arraycopy(em, hLen + 1, tail, 0, tail.length);

        byte[] mask = mgf.deriveKey(tail, hLen);
        byte[] seed = new byte[hLen];

        for (int i = 0; i < seed.length; i++) {
            seed[i] = (byte) (em[i + 1] ^ mask[i]);
        }

        mask = mgf.deriveKey(seed, tail.length);

        for (int i = 0; i < tail.length; i++) {
            tail[i] ^= mask[i];
        }

        byte[] labelDigest = null;
        int offset = em[0];
        boolean hasLabel = label != null && label.length > 0;

        if (hasLabel) {
            labelDigest = (dig != null) ? dig.hash(label) : EMPTY_BYTES_A;
        } else {
            if (hLen == 20)
                labelDigest = EMPTY_BYTES_A;
            else if (hLen == 28)
                labelDigest = EMPTY_BYTES_B;
            else if (hLen == 32)
                labelDigest = EMPTY_BYTES_C;
            else if (hLen == 48)
                labelDigest = EMPTY_BYTES_D;
            else if (hLen == 64)
                labelDigest = EMPTY_BYTES_E;
            else
                labelDigest = EMPTY_BYTES_A;
        }

        for (int i = 0; i < hLen; i++) {
            offset |= tail[i] ^ labelDigest[i];
        }

        int location;

        for (location = hLen; location < (tail.length - 1); location++) {
            if (tail[location] != 0x00) {
                break;
            }
        }

        if ((offset | (tail[location] ^ 0x01)) != 0) {
            throw new CryptoException(StringDecoder.unscrambleString("", 464, 27, 107));
        }

        byte[] answer = new byte[tail.length - location - 1];
        System.arraycopy(tail, location + 1, answer, 0, answer.length);

        return answer;
    }

}
