package app.text;

public final class StringConstants3 {
    public static final String text = StringDecoder.unscrambleString("",
            15275, 10, 94);
}
