/*
 * Nine static helpers that all forward their three arguments unchanged to
 * StringDecoder.unscrambleString with an empty first argument, so each returns the same result for
 * the same inputs.
 */
package app.text;

public class StringTable2 {
    /**
     * In KeyedCipher's calls, each start equals the previous start plus the previous second
     * argument (0 and 6, then 6 and 7, then 13), so no end-after-start relation is assumed here.
     */
    public static String sliceText(int start, int end, int key) {
        return StringDecoder.unscrambleString("", start, end, key);
    }

    public static String sliceBlock(int start, int end, int key) {
        return StringDecoder.unscrambleString("", start, end, key);
    }

    public static String sliceChunk(int start, int end, int key) {
        return StringDecoder.unscrambleString("", start, end, key);
    }

    public static String sliceRange(int start, int end, int key) {
        return StringDecoder.unscrambleString("", start, end, key);
    }

    public static String sliceSegment(int start, int end, int key) {
        return StringDecoder.unscrambleString("", start, end, key);
    }

    public static String sliceSpan(int start, int end, int key) {
        return StringDecoder.unscrambleString("", start, end, key);
    }

    public static String sliceValue(int start, int end, int key) {
        return StringDecoder.unscrambleString("", start, end, key);
    }

    public static String sliceToken(int start, int end, int key) {
        return StringDecoder.unscrambleString("", start, end, key);
    }

    public static String sliceWord(int start, int end, int key) {
        return StringDecoder.unscrambleString("", start, end, key);
    }
}
