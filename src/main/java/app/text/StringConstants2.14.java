package app.text;

public class StringConstants2 {

	// Decoded when the class loads
	public static final String decodedConstant2 =
			StringDecoder.unscrambleString(
					"", 20420, 16, 72);

}
