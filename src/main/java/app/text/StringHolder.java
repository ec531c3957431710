package app.text;

public final class StringHolder {
    public static final String decodedText = StringDecoder.unscrambleString("",
                20815,10,125);
}
