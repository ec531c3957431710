/*
 * Passes a fixed StringTable2 slice and the caller's key to AbstractHmac.
 */
package app.text;

public class EncodedBlob extends AbstractHmac {

	public EncodedBlob(byte[] key) {
		super(StringTable2.sliceBlock(0, 6, 100), key);
	}

}
