/*
 * Decompresses or compresses byte chunks in a format picked by mode and passes the results to an
 * optional listener, optionally also adding them to checksum. process decodes: input is queued in
 * pendingWindow, a stream built on first use drains what it can, and the consumed bytes are
 * trimmed away. flushOutput encodes through a compressing stream into outputBuffer, which is
 * emptied after every call. Both paths take their data from inputBuffer and set it to null once
 * they use it.
 */
package app.text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CompressionFilter extends LevelGate {
    public static final int DEFAULT_MODE = 0;
    public OutputSink listener;
    /**
     * Selects the format for both directions: 0 uses the plain CompressingOutputStream and
     * InflatingInputStream classes, 1 the zlib classes, and 2 GzipOutputStream and
     * PushbackCipherStream.
     */
    public int mode;
    public byte[] inputBuffer;
    public OutputStream compressedStream;
    public ByteArrayOutputStream outputBuffer;
    public InflateBuffer deflater;
    /**
     * When checksumEnabled is true, checksum receives the decoded bytes in process and the encoded
     * bytes in flushOutput.
     */
    public boolean checksumEnabled;
    public ByteBuilder2 checksum;
    public InflatingInputStream inflater;
    public ByteBufferInputStream pendingWindow;
    public int compressionLevel;

    public CompressionFilter(Object obj, Object obj2) {
        super(obj2);
        this.mode = DEFAULT_MODE;
        this.inputBuffer = null;
        this.listener = null;
        this.compressedStream = null;
        this.outputBuffer = null;
        this.pendingWindow = null;
        this.inflater = null;
        this.checksumEnabled = false;
        this.checksum = new ByteBuilder2();
        this.compressionLevel = 4;
    }

    public final OutputStream createOutputStream(OutputStream outputStream) {
        CompressingOutputStream gzipOutputStream;
        // Any mode other than 0, 1 or 2 yields no stream, and null is returned.
        if (this.mode == 2) {
            gzipOutputStream = new GzipOutputStream(outputStream, "", null);
        } else if (this.mode == 1) {
            gzipOutputStream = new ZlibOutputStream(outputStream);
        } else if (this.mode == 0) {
            gzipOutputStream = new CompressingOutputStream(outputStream);
        } else {
            gzipOutputStream = null;
        }
        if (gzipOutputStream != null) {
            BufferedOutput bufferedOutput = gzipOutputStream.out;
            if (bufferedOutput != null) {
                bufferedOutput.finished = false;
            }
            // For example, level 4 selects chainLimits[3], level 9 is cut to 6 and selects
            // chainLimits[5], and level 0 is raised to 1 and selects chainLimits[0]. Encoder
            // states other than DeflateEncoder2 keep their own setting.
            int level = this.compressionLevel;
            CipherStateBase cipherStateBase = gzipOutputStream.encoder.state;
            if (cipherStateBase instanceof DeflateEncoder2) {
                DeflateEncoder2 deflateEncoder2 = (DeflateEncoder2) cipherStateBase;
                // the level is clamped to 1..6 before picking the chain limit
                int clamped = level < 1 ? 1 : level;
                deflateEncoder2.maxChain = deflateEncoder2.chainLimits[(clamped > 6 ? 6 : clamped) - 1];
            }
        }
        return gzipOutputStream;
    }

    @Override
    public void reportError(int i, String str) {
        if (this.listener != null) {
            this.listener.write(i, str);
        }
    }

    public void process() {
        InflatingInputStream pushbackCipherStream;
        try {
            if (this.pendingWindow == null) {
                this.pendingWindow = new ByteBufferInputStream();
            }
            if (this.deflater == null) {
                // The pre-stage object depends on mode: StateDecoder for 2, Sha2Variant for 1 and
                // InflateBuffer otherwise. It is created once and kept across calls.
                this.deflater = this.mode == 2 ? new StateDecoder() : this.mode == 1 ? new Sha2Variant() : new InflateBuffer();
            }
            // While the pre-stage has pending work, new input goes to it first. If it is still
            // pending afterwards, the input is dropped from this path; otherwise the bytes from
            // index readInto on are queued.
            if (!(this.deflater.pending == 0)) {
                byte[] data = this.inputBuffer;
                int readInto = this.deflater.readInto(data, 0, data.length);
                if (!(this.deflater.pending == 0)) {
                    this.inputBuffer = null;
                    return;
                } else {
                    this.pendingWindow.buffer.append(this.inputBuffer, readInto, this.inputBuffer.length);
                    this.inputBuffer = null;
                }
            }
            // Reached with inputBuffer still set only when the pre-stage had nothing pending, so
            // input is never appended twice.
            if (this.inputBuffer != null && this.inputBuffer.length > 0) {
                this.pendingWindow.buffer.append(this.inputBuffer);
                this.inputBuffer = null;
            }
            if (this.inflater == null) {
                pushbackCipherStream = null;
                try {
                    if (this.mode == 2) {
                        pushbackCipherStream = new PushbackCipherStream(this.pendingWindow);
                    } else if (this.mode == 1) {
                        pushbackCipherStream = new ZlibInputStream(this.pendingWindow, false);
                        ((ZlibInputStream) pushbackCipherStream).headerRead = true;
                    } else if (this.mode == 0) {
                        pushbackCipherStream = new InflatingInputStream(this.pendingWindow);
                    }
                    if (pushbackCipherStream != null) {
                        pushbackCipherStream.closeInput = false;
                    }
                } catch (IOException e) {
                    throw new ProtocolException(e, ProtocolException.codeOf(e), ProtocolException.messageOf(e));
                }
                this.inflater = pushbackCipherStream;
                // The stream is built once over pendingWindow and reused on later calls, so new
                // input only has to be appended to that window.
                this.inflater.returnOnEmpty = true;
                this.inflater.nonBlocking = true;
            }
            // A 1 MiB scratch buffer is reused for every read. Each result is copied into an array
            // of exactly read bytes before it is passed on, so the next read cannot overwrite it.
            byte[] chunk = new byte[1048576];
            while (this.inflater.available() > 0) {
                int read = this.inflater.read(chunk, 0, chunk.length);
                if (read <= 0) {
                    break;
                }
                if (read > 0) {
                    byte[] copy = new byte[read];
                    System.arraycopy(chunk, 0, copy, 0, read);
                    if (this.checksumEnabled) {
                        this.checksum.append(copy);
                    }
                    if (this.listener != null) {
                        this.listener.write(copy);
                    }
                }
            }
            // drop the bytes the inflater has already consumed
            if (this.pendingWindow.position >= 0 && this.pendingWindow.buffer.size > 0) {
                ByteBufferInputStream pendingWindow = this.pendingWindow;
                // Removes the bytes before position from the window and sets position to -1, which
                // makes the check above skip trimming until position is set again.
                pendingWindow.buffer.deleteRange(0, pendingWindow.position);
                pendingWindow.position = -1;
                return;
            }
            return;
        } catch (IOException e) {
            throw new ProtocolException(e, ProtocolException.codeOf(e), ProtocolException.messageOf(e));
        }
    }

    public void flushOutput(boolean finish) {
        try {
            if (this.compressedStream == null) {
                if (this.outputBuffer == null) {
                    this.outputBuffer = new ByteArrayOutputStream();
                }
                this.compressedStream = createOutputStream(this.outputBuffer);
            }
            if (!(this.inputBuffer == null || this.inputBuffer.length <= 0)) {
                this.compressedStream.write(this.inputBuffer, 0, this.inputBuffer.length);
                this.inputBuffer = null;
            }
            // Finishing flushes and closes the stream before outputBuffer is read below. It also
            // clears the reference, so the next call builds a new stream with the current mode and
            // level.
            if (finish) {
                this.compressedStream.flush();
                this.compressedStream.close();
                this.compressedStream = null;
            }
            byte[] byteArray = this.outputBuffer.toByteArray();
            if (!(byteArray == null || byteArray.length <= 0)) {
                if (this.checksumEnabled) {
                    this.checksum.append(byteArray);
                }
                if (this.listener != null) {
                    this.listener.append(byteArray);
                }
            }
            // A finishing call drops the buffer and other calls empty it, so the same bytes never
            // reach the listener twice.
            if (finish) {
                this.outputBuffer = null;
            } else {
                this.outputBuffer.reset();
            }
        } catch (IOException e) {
            throw new ProtocolException(e, ProtocolException.messageOf(e));
        }
    }
}
