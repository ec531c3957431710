package app.text;

public class StringConstants2 {
    public static final String DECODED_VALUE = StringDecoder.unscrambleString("",
            20199, 16, 17);
}
