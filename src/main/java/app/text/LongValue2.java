/*
 * Holds one long value as an atom with type code 20; write emits that code as a byte, followed by
 * the long.
 */
package app.text;

public class LongValue2 extends Atom {

	public long value;

	public LongValue2() {
		super();
		type = 20;
	}

	public LongValue2(long value) {
		super();
		this.type = 20;
		this.value = value;
	}

	public String toString() {
		return StringDecoder.unscrambleString("", 352, 29, 38) + value + "";
	}

	public void write(ReadResultImpl out) {
		out.writeByte((byte) 20);
		out.writeLong(value);
	}

	public void read(ReadResultImpl input) {
		value = input.readPackedLong(null);
	}

}
