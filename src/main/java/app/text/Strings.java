/*
 * Both methods forward identically to StringDecoder.unscrambleString, passing the three integers
 * through unchanged.
 */
package app.text;

public class Strings
{
    public static String formatCode(int first, int second, int third) {
        return StringDecoder.unscrambleString("", first, second, third);
    }

    public static String formatLabel(int first, int second, int third) {
        return StringDecoder.unscrambleString("", first, second, third);
    }

}
