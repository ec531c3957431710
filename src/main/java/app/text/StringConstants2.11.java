package app.text;

public class StringConstants2 {

    // Decoded once when the class is loaded
    public static final String value = StringDecoder.unscrambleString(
            ""
            ,20367,21,94);
}
