package app.text;

public class StringConstants2 {
	public static final String textConstant = StringDecoder.unscrambleString(
			"", 20401, 19, 48);
}
