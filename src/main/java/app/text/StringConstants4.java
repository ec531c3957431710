package app.text;

public final class StringConstants4 {
	public static final String text = StringDecoder.unscrambleString("",17747, 10, 100);

    // Decoded once when the class is loaded
    public static final String TEXT = StringDecoder.unscrambleString(
            "",
        19189, 1626, 108);
}
