package app.text;

public class StringConstants2 {
    public static final String decoded = StringDecoder.unscrambleString("",
            20329, 18, 93);
}
