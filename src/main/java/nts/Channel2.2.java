package nts;

public class Channel2 {
    public static final String DECODED_TEXT = StringDecoder.unscrambleString("",
            3, 9, 45);
    public int index = -1;
}
