/*
 * Holds a byte array as an atom with type tag 26, written as that tag byte followed by its bytes
 * and read back as exactly eight bytes.
 */
package app.text;

public class ByteBlob extends Atom {
	public byte data[];

	public ByteBlob() {
		type = 26;
	}
	
	@Override
	public String toString() {
		return StringDecoder.unscrambleString("", 550, 23, 73) + ByteFormat.format(data) + "";
	}

	@Override
	public void write(ReadResultImpl out) {
		out.writeByte((byte) 26);
		out.writeBytes(data);
	}

	@Override
	public void read(ReadResultImpl in) {
		data = in.readBytes(8);
	}
}
