/*
 * Buffers single bytes in a 1000-byte array and sends each drained chunk to an optional
 * OutputStream and to an optional ChunkProcessor, so both receive the same bytes in the same
 * order. Array writes drain the buffer first and then pass the array straight through. flush
 * drains through an empty array write before flushing the stream.
 */
package app.text;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class BufferedOutput {
    public byte[] buffer;
    public int count;
    public boolean finished;
    public OutputStream out;
    public ChunkProcessor processor;

    public BufferedOutput(OutputStream outputStream, ChunkProcessor chunkProcessor) {
        new Vector<>();
        new Vector<>();
        this.buffer = new byte[1000];
        this.count = 0;
        this.finished = false;
        this.out = outputStream;
        this.processor = chunkProcessor;
    }

    /**
     * The zero length means the null array is never read; only the pending buffered bytes are
     * drained.
     */
    public void flush() throws IOException {
        write((byte[]) null, 0, 0);
        OutputStream outputStream = this.out;
        if (outputStream != null) {
            outputStream.flush();
        }
    }

    /**
     * The buffer is drained only when a new byte arrives while it is already full, so the 1000th
     * byte stays buffered until the 1001st is written.
     */
    public void write(int i) throws IOException {
        int i2 = this.count;
        byte[] bArr = this.buffer;
        if (i2 == bArr.length) {
            OutputStream outputStream = this.out;
            if (outputStream != null) {
                outputStream.write(bArr, 0, bArr.length);
            }
            if (this.processor != null) {
                byte[] bArr2 = this.buffer;
                this.processor.update(bArr2, 0, bArr2.length);
            }
            this.count = 0;
        }
        byte[] bArr3 = this.buffer;
        int i3 = this.count;
        this.count = i3 + 1;
        bArr3[i3] = (byte) i;
    }

    public void write(byte[] bArr, int i, int i2) throws IOException {
        int i3 = this.count;
        // Pending single bytes go out before the array, so the output order matches the order of
        // the calls.
        if (i3 != 0) {
            OutputStream outputStream = this.out;
            if (outputStream != null) {
                outputStream.write(this.buffer, 0, i3);
            }
            if (this.processor != null) {
                this.processor.update(this.buffer, 0, this.count);
            }
            this.count = 0;
        }
        if (i2 != 0) {
            OutputStream outputStream2 = this.out;
            if (outputStream2 != null) {
                outputStream2.write(bArr, i, i2);
            }
            if (this.processor != null) {
                this.processor.update(bArr, i, i2);
            }
        }
    }

    // whether closing the compressing stream closes out too
    public boolean ownsStream;
}
