/*
 * Accumulates incoming bytes in a TextBuffer. It tracks how many bytes have been consumed and the
 * size of the awaited chunk, pending, which setPending sets.
 */
package app.text;

public class InflateBuffer
{
    public TextBuffer buffer;
    public int consumed;
    public int pending;

    public InflateBuffer()
    {
        this.buffer = new TextBuffer();
        this.reset();
    }

    public int readInto(byte[] dst, int dstOffset, int count)
    {
        int dstPos = dstOffset;
        // Input is appended first. The loop then counts into dstPos the input that completes or
        // continues pending chunks, so with pending 0 the result is 0.
        this.buffer.appendBytesPrefix(ByteUtil.copyRange(dst, dstOffset, count), count);
        while(this.pending > 0 && count > 0)
        {
            // the pending chunk is not fully buffered yet: take all input
            if(this.pending > this.buffer.buffer.length() - this.consumed)
            {
                dstPos+= count;
                break;
            }
            else
            {
                // Gives the bytes of the new input needed to finish the chunk. Example: a length
                // of 10 after appending 4, consumed 2 and pending 5 gives 5+4+2-10 = 1.
                int chunkSize = this.pending + count + this.consumed - this.buffer.buffer.length();
                dstPos+= chunkSize;
                count-= chunkSize;
                int chunkLength = this.pending;
                this.copyOut(this.buffer.toBytes(), this.consumed, chunkLength);
                this.consumed+= chunkLength;
            }
        }
        return dstPos - dstOffset;
    }

    public void reset()
    {
        this.buffer.clear();
        this.pending = 0;
        this.consumed = 0;
    }

    public void setPending(int value)
    {
        this.pending = value;
    }

    public void copyOut(byte[] src, int srcOffset, int srcLen)
    {
    }

}
