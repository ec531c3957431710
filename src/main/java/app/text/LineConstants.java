/*
 * Holds shared byte constants and the platform line separator, which is read once from a system
 * property and falls back to CRLF when the property is absent.
 */
package app.text;

public class LineConstants
{
	public static final byte[] EMPTY_BYTES = new byte[]{};
	public static final byte[] CRLF_BYTES = new byte[]{'\r', '\n'};
	public static final String LINE_SEPARATOR;

	static
	{
		LINE_SEPARATOR = lineSeparator();
		String charsetName = ByteUtil.PLATFORM_ENCODING;
		LINE_SEPARATOR.getBytes();

		String testResult = System.getProperty(StringDecoder.unscrambleString("", 14, 12, 54),
				StringDecoder.unscrambleString("", 26, 3, 122));
		String root = StringDecoder.unscrambleString("", 29, 3, 115);
		// indexOf of the empty string is 0, so this keeps everything after the first character.
		testResult = testResult.substring(testResult.indexOf("") + 1);
	}

	public static String lineSeparator()
	{
		return System.getProperty(StringDecoder.unscrambleString("", 0, 14, 76), "\r\n");
	}
}
