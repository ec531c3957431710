package app.text;

public class StringConstants2 {
    
    public static final String encodedText = StringDecoder.unscrambleString("", 20237, 23, 101);
    
}
