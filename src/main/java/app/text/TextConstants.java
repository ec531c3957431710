package app.text;

public final class TextConstants {
    // Decoded once when the class is loaded.
    public static final String decodedText = StringDecoder.unscrambleString("",
            12296, 10, 123);

    // Decoded once when the class is loaded.
    public static final String text = StringDecoder.unscrambleString("",
            13969, 1306, 118);
}
