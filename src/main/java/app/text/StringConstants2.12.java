package app.text;

public class StringConstants2 {
    // Built at class load by unscrambling with fixed parameters
    public static final String decodedText = StringDecoder.unscrambleString("",
            20388, 13, 101);
}
