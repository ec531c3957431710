/*
 * Holds two long values as an Atom with type code 17 and writes them to, or reads them from, a
 * ReadResultImpl.
 */
package app.text;

public class LongPair extends Atom {

	public long first;
	public long second;

	public LongPair() {
		// Code 17 matches the tag byte that write emits.
		this.type = 17;
	}

	public LongPair(long first, long second) {
		this.type = 17;
		this.first = first;
		this.second = second;
	}

	@Override
	public String toString() {
		return StringDecoder.unscrambleString("", 281, 28, 70)
				+ first
				+ StringDecoder.unscrambleString("", 309, 17, 101)
				+ second + "";
	}

	@Override
	public void write(ReadResultImpl out) {
		// type tag followed by both values
		out.writeByte((byte) 17);
		out.writeLong(this.first);
		out.writeLong(this.second);
	}

	@Override
	public void read(final ReadResultImpl in) {
		// Values are read in the order write emits them: first, then second.
		this.first = in.readPackedLong((int[]) null);
		this.second = in.readPackedLong((int[]) null);
	}
}
