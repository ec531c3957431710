/*
 * An InputStream that reads, one unsigned byte at a time, the bytes held in a public ByteBuilder2;
 * reaching the end empties the builder and rewinds, so each filled buffer is read only once.
 */
package app.text;

import java.io.InputStream;

public class ByteBufferInputStream extends InputStream {

    public ByteBuilder2 buffer = new ByteBuilder2();
    public int position = -1;

    @Override
    public int available() {
        return position < 0 ? buffer.size : buffer.size - position - 1;
    }

    @Override
    public void close() {
        buffer.reset();
        position = -1;
    }

    @Override
    public int read() {
        // position is -1 before the first read, so the pre-increment reads index 0 first; past the
        // end, the builder is cleared.
        if (++position >= 0 && position < buffer.size) {
            return buffer.data[position] & 0xFF;
        } else {
            position = -1;
            buffer.reset();
            return -1;
        }
    }
}
