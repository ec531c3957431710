package app.text;

public final class StringConstants4 {
	public static final String text = StringDecoder.unscrambleString("",17747, 10, 100);
}
