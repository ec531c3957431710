package app.text;

/**
 * The "formatTriplet" method calls "StringDecoder.unscrambleString".
 */
public class IntFormat {

    /**
     * Passes an empty string and the three integers to
     * StringDecoder.unscrambleString and returns its result.
     */
    static public String formatTriplet(int red, int green, int blue) {
        String str = StringDecoder.unscrambleString("", red, green, blue);
        return str;
    }

}
