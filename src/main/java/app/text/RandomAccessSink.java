/*
 * Sends bytes to a given stream, the inherited write path, or an open RandomAccessFile named by
 * fileName. A file is opened through LevelGate.handler, and failures become ProtocolException code
 * 304; a write failure closes the file first. finish runs under the inherited lock and reconnects
 * after clearing buffer12.
 */
package app.text;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;

public class RandomAccessSink extends ConfigEntry {
    public ByteBuilder2 buffer12 = new ByteBuilder2();
    /**
     * Read only by getFileLength; opening and error messages use fileName.
     */
    public String filePath = "";
    public String fileName = "";
    /**
     * null while no file is open; writeFile does nothing then.
     */
    public RandomAccessFile file = null;
    public long offset2 = 0;
    public EmptyMarker2[] chunks = { new EmptyMarker2(), new EmptyMarker2() };
    public int flags4;
    public int kind = 0;

    static {
        AsciiCodec.toBytes(" ");
        AsciiCodec.toBytes("");
    }

    public RandomAccessSink(Object in, Object listener) {
        this(in, null, listener);
    }

    public RandomAccessSink(Object in, Socket socket, Object listener) {
        super(in, null, listener);
        setTicks(60);
        setReadEnabled(true);
    }

    /**
     * Close errors are dropped, but finally clears file so openFile can open it again.
     */
    public void closeFile() {
        if (file != null) {
            try{
                file.close();
            } catch (java.io.IOException ex) {
                /* ignore */
            } finally {
                {
                    file = null;
                }
            }}
    }

    /**
     * Measures the file on disk by path, giving 0 with no path and code 303 when the path does not
     * exist.
     */
    public long getFileLength() {
        if (filePath != null && filePath.length() > 0) {
            File file = new File(filePath);
            if (file.exists() == false) {
                throw new ProtocolException(null, 303, StringDecoder.unscrambleString("", 18, 30, 17));
            }
            return file.length();
        }
        return 0;
    }

    @Override
    public void onBytes(int listener, byte[] arg) {
        throw null;
    }

    /**
     * Writes the whole array with no stream, so it always takes the inherited write path.
     */
    public void writeBytes(byte[] b, int arg) {
        writeTo(b, 0, b.length, arg, null);
    }

    // Writes to the given stream when there is one, otherwise to the default target.
    public void writeTo(byte[] buf, int from, int to, int offset, OutputStream out) {
        if (out != null) {
            try{
                out.write(buf, from, to);
                if (offset != 1) onBytes(to, buf);
            } catch (java.io.IOException ex) {
                throw new ProtocolException(null, 304, ex.getMessage());
            }} else {
            {
                write(buf, from, to, offset);
            }}
    }

    /**
     * Writes rowLen bytes of b from hdr, then scratch as a trailer when it is not empty.
     */
    public void writeFile(byte[] b, int hdr, int rowLen, byte[] scratch) {
        if (file != null) {
            try{
                file.write(b, hdr, rowLen);
                if (scratch.length > 0) file.write(scratch);
            } catch (java.io.IOException ex) {
                closeFile();
                throw new ProtocolException(null, 304, StringDecoder.unscrambleString("", 101, 19, 82) + fileName + "");
            }}
    }

    public boolean hasFileName() {
        return this.fileName.length() != 0;
    }

    @Override
    public void takeOwnership() {
        super.takeOwnership();
        // Set after the inherited takeOwnership has run.
        phase = 1;
    }

    public void setFileName(String fname) {
        // Maps null to empty, so hasFileName always has a string to test.
        this.fileName = fname == null ? "" : fname;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public void updateBatchSize() {
        // With backoffMillis 0, port equal to kind gives 2, otherwise 1.
        batchSize = backoffMillis;
        if (batchSize == 0) batchSize = (port == kind ? 2 : 1);
    }

    public void finish() {
        synchronized(lock) {
            // An already closed sink makes a repeat call do nothing.
            if (isClosed()) return;
            setSessionFlag(false);
            buffer12.reset();
            connect(true, true);
        }}

    public void openFile(long n) {
        try{
            // On IOException the field keeps its previous handle and a ProtocolException names the
            // file.
            file = LevelGate.handler.openRandomAccessFile(fileName, n);
        } catch (IOException ex) {
            throw new ProtocolException(null, 304, StringDecoder.unscrambleString("", 48, 24, 5) + fileName + "");
        }}
}
