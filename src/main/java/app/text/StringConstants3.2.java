package app.text;

public final class StringConstants3 {
    // Constant produced by the string decoder.
    public static final String decodedValue =
            StringDecoder.unscrambleString("", 16545, 1202, 11);
}
