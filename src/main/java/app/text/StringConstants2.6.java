package app.text;

public class StringConstants2 {
    public static final String decodedConstant = StringDecoder.unscrambleString("",
            20260, 23, 0);
}
