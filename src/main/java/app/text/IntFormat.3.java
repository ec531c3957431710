package app.text;

public class IntFormat {

    public static String decodeInts(int i, int i1, int i2) {
        return StringDecoder.unscrambleString("",
                i, i1, i2);
    }
}
