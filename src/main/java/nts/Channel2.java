package nts;

public class Channel2 {
    // Decoded once when the class is loaded.
    public static final String label = StringDecoder.unscrambleString("",
            0, 3, 119);
}
