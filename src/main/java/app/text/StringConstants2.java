package app.text;

public class StringConstants2 {
    public static final String decodedText2 = StringDecoder.unscrambleString("",
            20170, 15, 17);
}
