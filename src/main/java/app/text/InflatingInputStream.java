package app.text;

import java.io.IOException;
import java.io.InputStream;

/*
 * Input stream that feeds compressed bytes from an underlying stream into a
 * DeflateDecoder and returns the inflated data.
 */

public class InflatingInputStream extends InputStream
{
    public InputStream input;
    public DeflateDecoder inflater;
    public int lastRead;
    public byte[] inputBuffer;
    public boolean closed;

    public InflatingInputStream(InputStream in)
    {
        input = in;
        inflater = new DeflateDecoder();
        lastRead = 0;
        inputBuffer = new byte[0x1000];
        closed = false;
    }

    //Uses the given decoder and an input buffer of the given size.
    public InflatingInputStream(InputStream in, DeflateDecoder decomp, int bufferSize)
    {
        input = in;
        inflater = decomp;
        lastRead = 0;
        inputBuffer = new byte[bufferSize];
        closed = false;
    }

    public long bytesRead = 0;
    public byte[] singleByte = new byte[1];
    public boolean closeInput = false;
    public boolean returnOnEmpty = false;
    public boolean nonBlocking = false;

    //Returns 0 once the inflater has finished, 1 otherwise.
    @Override
    public int available() throws IOException
    {
        if (closed)
        {
            throw new IOException(StringDecoder.unscrambleString("",
                    0, 32, 102));
        }
        else
        {
            if (inflater.isFinished())
            {
                return 0;
            }
            else
            {
                return 1;
            }
        }
    }

    //Calls finishStream if the inflater has finished and closes the
    //underlying stream when closeInput is set.
    @Override
    public void close() throws IOException
    {
        if (closed)
        {
            return;
        }

        if (inflater.isFinished())
        {
            finishStream();
        }

        if (closeInput)
        {
            input.close();
        }

        closed = true;
    } 

    //This should be used when you know you want this stream to close the underlying
    //input stream.
    public void setCloseInput(boolean close)
    {
        closeInput = close;
    }

    @Override
    public int read() throws IOException
    {
        //Returns a single byte from the stream.
        if (read(singleByte, 0, 1) > 0)
        {
            return singleByte[0] & 0xFF;
        }
        return -1;
    }

    @Override
    public long skip(long bytes) throws IOException
    {
        byte[] empty = new byte[1000];
        long nextNumber = bytes;
        long readNum = 0;
        do
        {
            readNum = read(empty, 0, (int) (nextNumber > 1000 ? 1000 : nextNumber));
            if (readNum <= 0)
            {
                return bytes - nextNumber;
            }
            nextNumber -= readNum;
        }
        while (nextNumber != 0);
        return bytes;
    }

    //Reads length bytes starting at offset as a little-endian int.
    public int readLittleEndian(byte[] b, int offset, int length)
    {
        int value = 0;
        for (int i = length - 1; i >= 0; i--)
        {
            value = value << 8;
            value += (b[offset + i] & 0xFF);
        }
        return value;
    }

    @Override
    public int read(byte[] output, int offset, int length) throws IOException
    {
        if (closed)
        {
            throw new IOException(StringDecoder.unscrambleString("",
                    62, 32, 31));
        }

        if (offset < 0 || offset + length > output.length)
        {
            throw new ArrayIndexOutOfBoundsException(StringDecoder.unscrambleString("",
                    94, 26, 99));
        }

        int nextRead = 0;
        while (true)
        {
            //If there is data, it returns it.
            nextRead = inflater.inflate(output, offset, length);
            if (nextRead > 0)
            {
                return nextRead;
            }

            //Checks if decomp is finished.
            if (inflater.isFinished())
            {
                return -1;
            }

            //If there is no data then it tries reading from the stream, if the decompressor
            //needs more data then it gets it.
            if (inflater.needsInput())
            {
                try
                {
                    int res = fillBuffer();
                    if (res == 0 && returnOnEmpty)
                    {
                        return 0;
                    }
                }
                catch (ProtocolException pe)
                {
                    if (nextRead > 0)
                    {
                        return nextRead;
                    }

                    throw pe;
                }
            }
            else
            {
                throw new ProtocolException(null, 199,
                        StringDecoder.unscrambleString("",
                        120, 15, 94));
            }
        }
    }

    public int fillBuffer() throws IOException
    {
        //Reads the next chunk from the underlying stream into the input buffer
        //and hands it to the inflater. Returns 0 when nonBlocking is set and
        //nothing was read.

        lastRead = input.read(inputBuffer, 0, inputBuffer.length);
        bytesRead += lastRead;

        if ((nonBlocking) && lastRead <= 0)
        {
            return 0;
        }

        if (lastRead < 0)
        {
            throw new ProtocolException(null, 150,
                    StringDecoder.unscrambleString("",
                    117, 27, 54));
        }
        else if (lastRead > -1)
        {
            //Send the read data to the inflater
            inflater.setInput(inputBuffer, 0, lastRead);
        }
        return lastRead;
    }

    //Returns the next bytes unprocessed: first the whole bytes still held by
    //the inflater's bit reader, then the rest straight from the underlying stream.
    public byte[] readBytes(int nextBytes)
    {
        byte[] nextResult = new byte[nextBytes];

        byte[] leftOvers = null;

        int numLeftovers = (nextBytes > inflater.input.available() ? inflater.input.available() : nextBytes);
        leftOvers = new byte[numLeftovers];
        BitReader bits = inflater.input;
        int buffer = bits.bitBuffer;
        int bitCount = bits.bitCount;
        //Drop the bits of a partial byte so that reading starts on a byte boundary
        bits.bitBuffer = buffer >> (bitCount & 7);
        bits.bitCount = 0xfff8 & bitCount;
        bits.readBytes(leftOvers, 0, numLeftovers);
        System.arraycopy(leftOvers, 0, nextResult, 0, numLeftovers);

        if (numLeftovers < nextBytes)
        {
            for (int i = numLeftovers; i < nextBytes;)
            {
                try
                {
                    int next = input.read();
                    bytesRead += 1;
                    if (next == -1)
                    {
                        throw new ProtocolException(null, 127,
                                StringDecoder.unscrambleString("",
                                201, 34, 69));
                    }
                    nextResult[i] = (byte) next;
                    i++;
                }
                catch (IOException ioe)
                {
                    throw new ProtocolException(null, 127,
                            StringDecoder.unscrambleString("",
                            235, 34, 107));
                }
            }
        }

        return nextResult;
    }

    //Called on close once the inflater has finished.
    public void finishStream()
    {
    }
}
