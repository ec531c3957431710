/*
 * Writes bytes to a file and, when the byte limit is positive, closes it and opens a fresh file
 * from the same base name once the limit is reached, so no file holds more than that many bytes.
 * Every write updates bytesWritten, which open resets to zero. The constructor calls open once,
 * and the write methods call it again on each roll. A limit of zero or less turns rolling off.
 * Failures while opening, closing or writing single bytes surface as ProtocolException.
 */
package app.text;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RollingFileOutputStream extends OutputStream {
    public String baseName;
    public boolean overwrite;
    public OutputStream out = null;
    public long maxBytes;
    public long bytesWritten = 0L;
    public int rollCount = 0;

    public RollingFileOutputStream(String path, long maxBytes, boolean overwrite) {
        this.maxBytes = maxBytes;
        baseName = path;
        this.overwrite = overwrite;
        // Opens the first file at once, so the constructor itself throws ProtocolException if the
        // file exists and overwrite is false.
        open(path);
    }

    @Override
    public void close() throws IOException {
        out.close();
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void write(int b) {
        // Rolls before writing, so a byte never lands in a file that has already reached the
        // limit.
        if (maxBytes > 0 && bytesWritten >= maxBytes) {
            open(baseName);
        }
        try {
            out.write(b);
        } catch (IOException e) {
            // write(int) declares no checked exception, so the I/O failure is wrapped rather than
            // rethrown.
            throw new ProtocolException(null, 3,
                    StringDecoder.unscrambleString("", 2134, 20, 102) + baseName + "");
        }
        bytesWritten += 1L;
    }

    @Override
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Forces a NullPointerException for a null array before the bounds checks read its length.
        b.getClass();
        if ((off < 0) || (off > b.length) || (len < 0) ||
            ((off + len) > b.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return;
        }
        while (len > 0) {
            // Caps each chunk at the room left in the current file: with maxBytes 100,
            // bytesWritten 90 and len 25, it writes 10, rolls, then writes the remaining 15.
            int nbytes = (maxBytes > 0)
                ? (int) Math.min(len, maxBytes - bytesWritten)
                : len;
            out.write(b, off, nbytes);
            off += nbytes;
            len -= nbytes;
            bytesWritten += nbytes;
            if (maxBytes > 0 && bytesWritten >= maxBytes) {
                open(baseName);
            }
        }
    }

    public final void open(String fileName) {
        try {
            if (out != null) {
                // Closing the previous stream flushes its buffered bytes before the next file
                // replaces it.
                out.close();
            }
        } catch (IOException e) {
            throw new ProtocolException(null, 304,
                    StringDecoder.unscrambleString("", 2049, 20, 102) + fileName + "");
        }

        bytesWritten = 0;

        // if we're rolling and the file name contains a
        // placeholder for the roll count we'll substitute
        // this in place of the placeholder
        if (maxBytes > 0 && fileName.indexOf("") > 0) {
            int placeholderIndex = fileName.indexOf("");
            int placeholderLength = 0;
            // Counts the run of '?' characters starting at the placeholder, which sets how much of
            // the name is replaced.
            for (int i = placeholderIndex; i < fileName.length()
                    && fileName.charAt(i) == '?'; ++i)
                ++placeholderLength;
            String rollCountStr = "" + rollCount;
            while (placeholderLength > rollCountStr.length())
                rollCountStr = "" + rollCountStr;
            fileName = fileName.substring(0, placeholderIndex)
                    + rollCountStr + fileName.substring(placeholderIndex + placeholderLength);
            // Advances so the next roll is given the following number.
            ++rollCount;
        }

        // figure out whether the file already exists
        boolean fileExists = new File(fileName).exists();

        // if it exists already and we're not allowed to overwrite it,
        // then raise an error
        if (!overwrite && fileExists) {
            throw new ProtocolException(null, 8,
                    StringDecoder.unscrambleString("", 2069, 6, 67) + fileName
                    + StringDecoder.unscrambleString("", 2075, 39, 80));
        }

        // open the file; throw an error if can't be opened
        try {
            // Output is buffered, so bytes reach the file only on flush, close, a roll, or when
            // the buffer fills.
            out = new BufferedOutputStream(
            		new FileOutputStream(fileName));
        } catch (IOException e) {
            throw new ProtocolException(null, 3,
                    StringDecoder.unscrambleString("", 2114, 20, 12) + fileName + "");
        }
    }
}
