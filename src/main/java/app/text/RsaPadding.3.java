package app.text;

/**
 * Constant byte arrays and a lookup that maps a name to one of them.
 */
public class RsaPadding extends PendingRecordBatch {

    // ========== public static constants ==========

    public static final byte[] EMPTY_BYTES_F = new byte[] {};
    public static final byte[] EMPTY_BYTES_G = new byte[] {};
    public static final byte[] EMPTY_BYTES_H = new byte[] {};
    public static final byte[] EMPTY_BYTES_I = new byte[] {};
    public static final byte[] EMPTY_BYTES_J = new byte[] {};
    public static final byte[] EMPTY_BYTES_K = new byte[] {};
    public static final byte[] EMPTY_BYTES_L = new byte[] {};
    public static final byte[] EMPTY_BYTES_M = new byte[] {};
    public static final byte[] DOLLAR_BYTES = new byte[] { 0x24 /* $ */};

    // ========== static methods ==========

    public static byte[] bytesForName(String name) throws CryptoException {
        if (name != null) {
            name = name.toUpperCase();
        }
        if (name == null || name.equals(StringDecoder.unscrambleString("", 143, 4, 37))) {
            return EMPTY_BYTES_H;
        } else if (name.equals(StringDecoder.unscrambleString("", 147, 3, 24))) {
            return EMPTY_BYTES_G;
        } else if (name.equals(StringDecoder.unscrambleString("", 150, 3, 42))) {
            return EMPTY_BYTES_F;
        } else if (name.equals(StringDecoder.unscrambleString("", 153, 6, 12))) {
            return EMPTY_BYTES_I;
        } else if (name.equals(StringDecoder.unscrambleString("", 159, 6, 72))) {
            return EMPTY_BYTES_J;
        } else if (name.equals(StringDecoder.unscrambleString("", 165, 6, 119))) {
            return EMPTY_BYTES_K;
        } else if (name.equals(StringDecoder.unscrambleString("", 171, 6, 12))) {
            return EMPTY_BYTES_L;
        } else if (name.equals(StringDecoder.unscrambleString("", 177, 9, 116))
                || name.equals(StringDecoder.unscrambleString("", 186, 10, 6))) {
            return EMPTY_BYTES_M;
        } else if (name.equals(StringDecoder.unscrambleString("", 196, 7, 73))) {
            return DOLLAR_BYTES;
        }
        throw new CryptoException(StringDecoder.unscrambleString("", 203, 17, 50));

    }

}
