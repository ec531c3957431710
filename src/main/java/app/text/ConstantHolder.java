package app.text;

public final class ConstantHolder {
    // Decoded once when the class loads
    public static final String DecodedString = StringDecoder.unscrambleString("",
            8224, 10, 113);
    public static final String DECODED;
    static {
        String shiftedStr = StringDecoder.unscrambleString("",
                8234,40,82);

        DECODED = shiftedStr;
    }
    // Decoded once when the class is loaded.
    public static final String text = StringDecoder.unscrambleString("",
            10262, 2034, 47);
}
