package app.text;

public class StringConstants2 {

    public static final String decodedText3 = StringDecoder.unscrambleString("",
            20283, 18, 104);

}
