package app.text;

public class ConstantPool
{
    public static String concatInts(int a, int b, int c) {
        return StringDecoder.unscrambleString("", a, b, c);
    }
    // Resolves an encoded string from the three given indices.
    public static String joinInts(int int1, int int2, int int3) {
        return StringDecoder.unscrambleString("",
                int1, int2, int3);
    }

    public static String format(int value, int key, int seed) {
        return StringDecoder.unscrambleString("", value, key, seed);
    }

    // Builds a string from three integers through StringDecoder, starting from an empty string.
    public static String joinInts3(int first, int second, int third) {
        return StringDecoder.unscrambleString("",
                first, second, third);
    }
}
