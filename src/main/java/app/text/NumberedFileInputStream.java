package app.text;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * NumberedFileInputStream extends InputStream and allows a run of question
 * marks in the file name to stand for a sequence number. The numbered files
 * are read one after another until the next one can't be opened.
 *
 */

public class NumberedFileInputStream
extends InputStream
{

    /**
     * Stream of the current file we are connected to
     */

    public InputStream stream;

    /**
     * Path for the file read
     */

    public String path;

    /**
     * boolean indicating that the file name was built with the wildcard
     * notation
     */

    public boolean numbered = false;

    /**
     * Counts the number of files we are reading since we need to reconstruct
     * the file names incrementally
     */

    public int index = 0;

    /**
     * Returns the number of bytes that can be read from the stream, but
     * before the stream starts blocking
     */

    public int available ()
    throws IOException
    {
        if (numbered && this.stream.available() == 0) {
            this.open(this.path);
        }
        return this.stream == null ? 0 : this.stream.available();
    }

    /**
     * closes the underlying stream, if any
     */

    public void close ()
    throws IOException
    {
        if (this.stream != null) {
            this.stream.close();
        }
    }

    /**
     * calls mark in the underlying stream
     */

    public void mark (int readlimit)
    {
        this.stream.mark(readlimit);
    }

    /**
     * calls markSupported in the underlying stream
     */

    public boolean markSupported ()
    {
        return this.stream.markSupported();
    }

    /**
     * reads a single byte from the stream
     */

    public int read ()
    throws IOException
    {
        if (this.numbered && this.available() == 0) {
            this.open(this.path);
        }
        return this.stream == null ? -1 : this.stream.read();
    }

    /**
     * Reads up to buffer.length bytes from the stream, returning the number
     * of bytes read.
     */

    public int read (byte[] buffer)
    throws IOException
    {
        return this.read(buffer, 0, buffer.length);
    }

    /**
     * Reads up to length bytes from the stream into buffer, starting at
     * offset, and returns the number of bytes read.
     */

    public int read (byte[] buffer, int offset, int length)
    throws IOException
    {
        buffer.getClass();
        if (offset < 0 || offset > buffer.length || length < 0 ||
        offset + length > buffer.length || offset + length < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (length == 0) {
            return 0;
        }
        int bit = this.read();
        if (bit == -1) {
            return -1;
        }
        buffer[offset] = (byte)bit;
        int filled = 1;
        for (; filled < length; ++filled) {
            try {
                if ((bit = this.read()) == -1) {
                    return filled;
                }
                buffer[offset + filled] = (byte)bit;
            } catch (IOException exception) {
                return filled;
            }
        }
        return filled;
    }

    /**
     * Resets the stream
     */

    public void reset ()
    throws IOException
    {
        this.stream.reset();
    }

    /**
     * Skips amount bytes in the stream and returns the number of bytes
     * actually skipped
     */

    public long skip (long amount)
    throws IOException
    {
        return this.stream.skip(amount);
    }

    /**
     * Opens the specified file. If path is a pseudo-path, the wildcard is
     * replaced with the appropriate number to generate the correct file
     * name
     */

    public final void open (String path)
    {
        try {
            if (this.stream != null) {
                this.stream.close();
            }
        } catch (IOException exception) {
            throw new ProtocolException(
                null,
                304,
                StringDecoder.unscrambleString("", 2154, 20, 107) +
                path +
                ""
            );
        }
        if (path.indexOf("") > 0) {
            this.numbered = true;
            int start = path.indexOf("");
            int countOfS = 0;
            for (int index = start; index < path.length(); ++index) {
                if (path.charAt(index) != 63) {
                    break;
                }
                ++countOfS;
            }
            String count;
            for (count = ""+this.index; countOfS > count.length(); count = ""+count) {
            }
            path = path.substring(0, start) + count +
                   path.substring(start+countOfS);
            ++this.index;
        }
        boolean exists = (new File(path)).exists();
        if (this.index == 0 && !exists) {
            throw new ProtocolException(
                null,
                4,
                StringDecoder.unscrambleString("", 2174, 6, 18) +
                path +
                StringDecoder.unscrambleString("", 2180, 17, 107)
            );
        }
        try {
            this.stream = new BufferedInputStream(new FileInputStream(path));
        } catch (IOException exception) {
            if (this.index > 0) {
                this.stream = null;
                this.numbered = false;
                --this.index;
            } else {
                throw new ProtocolException(
                    null,
                    4,
                    StringDecoder.unscrambleString("", 2197, 18, 86) +
                    path +
                    StringDecoder.unscrambleString("", 2215, 14, 115)
                );
            }
        }
    }

    public NumberedFileInputStream (String path)
    {
        this.path = path;
        this.open(path);
    }

}

/* vim: set et sts=4 sw=4 ts=4 : */
