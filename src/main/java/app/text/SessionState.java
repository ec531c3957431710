package app.text;

public class SessionState {
	public String title = "";
	public String subtitle = "";
	public String notes = "";
	public String region = "";
	public String hint = "";
	public String token = "";
	public int retries = 0;

	/**
	 * Returns each field to its starting empty or zero value, except hint, which gets
	 * StringDecoder.unscrambleString's result instead of a literal.
	 */
	public void reset() {
		title = "";
		subtitle = "";
		notes = "";
		region = "";
		hint = StringDecoder.unscrambleString("",
			5414, 3, 110
		);
		token = "";
		retries = 0;
	}

}
