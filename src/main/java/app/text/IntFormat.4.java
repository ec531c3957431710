package app.text;

// Each helper hands three integers, with an empty prefix, to the string decoder.
public class IntFormat {

    public static String decodeTriple(int paramA, int paramB, int paramC) {
        String prefix1 = "";
        return StringDecoder.unscrambleString(prefix1, paramA, paramB, paramC);
    }

    public static String decodeTripleSecondary(int paramA, int paramB, int paramC) {
        String prefix2 = "";
        return StringDecoder.unscrambleString(prefix2, paramA, paramB, paramC);
    }
}
