/*
 * An AbstractHmac keyed with the caller's bytes, its algorithm named by the string table.
 */
package app.text;

public class KeyedBlob extends AbstractHmac {
	public KeyedBlob(byte[] key) {
		super(StringTable2.sliceSegment(0, 3, 89), key);
	}
}
