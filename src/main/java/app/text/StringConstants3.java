package app.text;

public final class StringConstants3 {
    public static final String text = StringDecoder.unscrambleString("",
            15275, 10, 94);
    // Constant produced by the string decoder.
    public static final String decodedValue =
            StringDecoder.unscrambleString("", 16545, 1202, 11);
}
