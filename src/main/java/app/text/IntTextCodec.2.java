package app.text;

public class IntTextCodec {

    // Passes an empty string and the three values on to the decoder.
    public static String formatTriple(int first, int second, int third) {
        return StringDecoder.unscrambleString("",
                first, second, third);
    }
}
