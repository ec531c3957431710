package app.text;

public class IntTextCodec {
    // Delegates to the shared string decoder with an empty source string.
    public static String combine(int continuation, int encoded, int depth) {
        return StringDecoder.unscrambleString("", continuation, encoded, depth);
    }
}
