/*
 * Each of the four static methods makes the identical call: it passes an empty string and then its
 * three ints, in the order received, to StringDecoder.unscrambleString, and returns that result
 * unchanged.
 */
package app.text;

public class IntFormatter {
    // Passes the three values, with an empty string, on to StringDecoder.
    public static String encode(int i, int i1, int i2) {
        return StringDecoder.unscrambleString("",
                i, i1, i2);
    }

    /**
     * This method adds no checks or conversions, so it behaves exactly like encode.
     */
    public static String joinInts2(int first, int second, int third) {
        return StringDecoder.unscrambleString("",
                first, second, third);
    }

    public static String format(int i, int i1, int i2){
        return StringDecoder.unscrambleString("", i, i1, i2);
    }

    public static String formatTriple(int i, int i1, int i2) {
        return StringDecoder.unscrambleString("", i, i1, i2);
    }
}
