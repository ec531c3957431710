package app.text;

public class StringConstants2 {
    public static final String text =
            StringDecoder.unscrambleString("", 20347, 20, 106);
}
