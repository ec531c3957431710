package app.text;

public final class StringHolder {
	// Decoded once when the class is loaded.
	public static final String text = StringDecoder.unscrambleString(
	    "",
                22582, 1970, 14);
}
