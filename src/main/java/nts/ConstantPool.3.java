package nts;

// Builds a string by passing three int values through StringDecoder.
public class ConstantPool {

    public static String format(int value, int key, int seed) {
        return StringDecoder.unscrambleString("", value, key, seed);
    }
}
