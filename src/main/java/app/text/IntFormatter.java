package app.text;

public class IntFormatter {
    // Passes the three values, with an empty string, on to StringDecoder.
    public static String encode(int i, int i1, int i2) {
        return StringDecoder.unscrambleString("",
                i, i1, i2);
    }
}
