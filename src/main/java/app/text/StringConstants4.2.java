package app.text;

public final class StringConstants4 {

    // Decoded once when the class is loaded
    public static final String TEXT = StringDecoder.unscrambleString(
            "",
        19189, 1626, 108);

}
