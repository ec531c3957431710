package app.text;

public class StringConstants2 {
    public static final String TEXT = StringDecoder.unscrambleString(
        "",
        20185, 14, 116);
}
