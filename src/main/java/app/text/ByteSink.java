/*
 * Declares a byte output target with string and byte-range writes, closing, and retrieval of the
 * bytes as an array.
 */
package app.text;

public interface ByteSink {
	void writeString(String text) throws CryptoException;

	void writeBytes(byte[] data, int offset, int length, boolean flag);

	void close();

	byte[] toByteArray();
}
