package app.text;

public class IntFormatter {

    public static String joinInts2(int first, int second, int third) {
        return StringDecoder.unscrambleString("",
                first, second, third);
    }
}
