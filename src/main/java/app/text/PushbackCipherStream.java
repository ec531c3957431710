/*
 * Inflates a compressed source through a DeflateDecoder with 4096-byte buffers, reading via a
 * PushbackInputStream and closing the source on close.
 */
package app.text;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class PushbackCipherStream extends InflatingInputStream {
	public PushbackCipherStream(InputStream stream) {
		super(wrapWithPushback(stream, 4096), new DeflateDecoder(), 4096);
		this.setCloseInput(true);
	}

	public static PushbackInputStream wrapWithPushback(InputStream stream,
			int size) {
		// An existing PushbackInputStream is reused rather than wrapped again.
		return stream instanceof PushbackInputStream ? (PushbackInputStream) stream : new PushbackInputStream(stream, size);
	}

	@Override
	public void close() throws IOException {
		// The closed flag makes repeat calls do nothing.
		if (!this.closed) {
			if (this.closeInput) {
				this.input.close();
			}

			this.closed = true;
		}

	}

	@Override
	public void finishStream() {
		// Reads an 8-byte trailer as two 4-byte little-endian fields.
		byte[] trailer = this.readBytes(8);
		this.readLittleEndian(trailer, 0, 4);
		this.readLittleEndian(trailer, 4, 4);
		throw null;
	}
}
