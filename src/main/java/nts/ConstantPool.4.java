package nts;

public class ConstantPool {

    // Builds a string from three integers through StringDecoder, starting from an empty string.
    public static String joinInts3(int first, int second, int third) {
        return StringDecoder.unscrambleString("",
                first, second, third);
    }

}
