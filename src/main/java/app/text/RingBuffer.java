/*
 * Packs variable-length bit codes into bytes, least significant bit first, and hands the finished
 * bytes out through read. writeBits gathers bits in bitBuffer and moves them into the array
 * sixteen at a time. flushBits pads what is left to whole bytes. read drains the bytes from
 * readPos up to writePos and rewinds both to zero once they meet.
 */
package app.text;

// growable byte buffer that packs bit codes in little-endian order
public class RingBuffer
{
    // pending bits not yet written to the buffer
    public int bitBuffer;
    public int readPos;
    public int bitCount;
    public int writePos;

    public byte[] buffer = new byte[0x812C];
    /**
     * grow sets this to the buffer length minus 20; at the start 0x812C minus 0x8118 is also 20.
     */
    public int limit = 0x8118;

    public int read(byte[] bytes, int offset, int count)
    {
        // A whole pending byte is moved out first, so read can return it along with the rest.
        if (bitCount >= 8)
        {
            buffer[writePos++] = (byte) bitBuffer;
            bitBuffer >>>= 8;
            bitCount -= 8;
        }

        int transferred = Math.min(count, writePos - readPos);

        System.arraycopy(buffer, readPos, bytes, offset, transferred);
        readPos += transferred;
        if (readPos == writePos)
            writePos = readPos = 0;
        return transferred;
    }

    public void flushBits()
    {
        if (writePos == buffer.length)
        {
            grow();
        }
        // Pads to a byte boundary with zeros: 11 pending bits give two bytes, the top 5 bits of
        // the second being zero.
        if (bitCount > 0)
        {
            buffer[writePos++] = (byte) bitBuffer;
        }
        if (bitCount > 8)
        {
            buffer[writePos++] = (byte) (bitBuffer >> 8);
        }
        bitBuffer = 0;
        bitCount = 0;
    }

	public void writeBits(int code, int length)
	{
		// code must fit in length bits. bitCount is below 16 before each call, so lengths up to 16
		// keep the sum inside an int. Example: 10 pending bits plus a 9-bit code make 19, two
		// bytes go out and 3 bits stay.
		bitBuffer |= (code << bitCount);
		bitCount += length;
		if (bitCount >= 16)
		{
			if (writePos > limit)
			{
				grow();
			}
			buffer[writePos++] = (byte) bitBuffer;
			buffer[writePos++] = (byte) (bitBuffer >> 8);
			bitBuffer >>>= 16;
			bitCount -= 16;
		}
	}

    public void grow()
    {
        byte[] temp = new byte[buffer.length * 2];
        System.arraycopy(buffer, 0, temp, 0, buffer.length);
        buffer = temp;
        limit = buffer.length - 20;
    }

    public boolean isEmpty()
    {
        return writePos == 0;
    }
}
