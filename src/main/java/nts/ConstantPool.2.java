package nts;

public class ConstantPool {
    // Resolves an encoded string from the three given indices.
    public static String joinInts(int int1, int int2, int int3) {
        return StringDecoder.unscrambleString("",
                int1, int2, int3);
    }
}
