/*
 * Reads and writes longs of a given byte length at an offset by delegating directly to ByteUtil.
 */
package app.text;

/**
 *  Codec implementation for long values.
 */
public class LongPacker extends ParserState {

	public long readValue(byte[] data, int offset, int length) {
		return ByteUtil.readValue(data, offset, length);
	}

	public void writeValue(long value, byte[] data, int offset, int length) {
		ByteUtil.writeValue(value, data, offset, length);
	}
}
