package app.text;

public class IntFormat {

    // Delegates to StringDecoder with an empty string and the three values.
    public static String joinInts(int i, int i1, int i2) {
        return StringDecoder.unscrambleString1("",
                i, i1, i2);
    }
}
