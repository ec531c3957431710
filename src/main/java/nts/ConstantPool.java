package nts;

public class ConstantPool
{
    public static String concatInts(int a, int b, int c) {
        return StringDecoder.unscrambleString("", a, b, c);
    }
}
