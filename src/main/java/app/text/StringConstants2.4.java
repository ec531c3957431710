package app.text;

// Holds one public string constant whose value is decoded by StringDecoder.
public class StringConstants2
	{
	public static final String DECODED_TEXT = StringDecoder.unscrambleString(
		 "",20215, 22, 95);
	}
