package app.text;

public class IntTextCodec {

    public static String unscrambleInts(int i, int i1, int i2) {
        return StringDecoder.unscrambleString("",
                i, i1, i2);
    }

    public static String formatInts(int i, int i1, int i2) {
        return StringDecoder.unscrambleString("",
                i, i1, i2);
    }
}
