package app.text;

public final class StringHolder {
    public static final String decodedText = StringDecoder.unscrambleString("",
                20815,10,125);
	// Decoded once when the class is loaded.
	public static final String text = StringDecoder.unscrambleString(
	    "",
                22582, 1970, 14);
}
