package app.text;

/**
 * Mode settings that are encoded into flag bits.
 */
public class CipherFlags {

	public int mode = 0;
	public int secondaryMode = 0;
	public boolean strict = false;
	public boolean compact = false;
	public String label = IntFormatter.encode(5350, 64, 50);

	/**
	 *  Encodes the two modes into a few flag bits.
	 */
	public int getFlags() {
		int flags = 0;
		if (mode == 1) {
			flags = 1;
		} else if (mode == 2) {
			flags = 2;
		}
		if (secondaryMode == 1) {
			flags |= 4;
		} else if (secondaryMode == 2) {
			flags |= 8;
		}
		return flags;
	}
}
