/*
 * Exposes one constant built by StringDecoder.unscrambleString and makes seven more calls to the
 * same method when the class is first initialized.
 */
package app.text;

public class StringConstants6
{

	/**
	 * Set before the static block runs, because Java runs static initializers in textual order.
	 */
	public static final String initialValue = StringDecoder.unscrambleString("", 0, 3, 100);

	static
	{
		// Decoded values are not kept
		StringDecoder.unscrambleString("", 3, 3, 5);
		StringDecoder.unscrambleString("", 6, 3, 63);
		StringDecoder.unscrambleString("", 9, 3, 10);
		StringDecoder.unscrambleString("", 12, 3, 11);
		StringDecoder.unscrambleString("", 15, 3, 33);
		StringDecoder.unscrambleString("", 18, 3, 102);
		StringDecoder.unscrambleString("", 21, 3, 92);
	}

	public StringConstants6()
	{
	};

}
