package app.text;

public class IntTextCodec {
    // Delegates to the shared string decoder with an empty source string.
    public static String combine(int continuation, int encoded, int depth) {
        return StringDecoder.unscrambleString("", continuation, encoded, depth);
    }

    // Passes an empty string and the three values on to the decoder.
    public static String formatTriple(int first, int second, int third) {
        return StringDecoder.unscrambleString("",
                first, second, third);
    }

    public static String unscrambleInts(int i, int i1, int i2) {
        return StringDecoder.unscrambleString("",
                i, i1, i2);
    }

    public static String formatInts(int i, int i1, int i2) {
        return StringDecoder.unscrambleString("",
                i, i1, i2);
    }
}
