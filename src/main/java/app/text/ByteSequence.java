package app.text;

/**
 * Wrapper for a byte array with an offset.
 */
public class ByteSequence
{
    public long position = 0l;
    public byte[] data;

    public ByteSequence(byte[] data)
    {
        this.data = data;
    }

    public ByteSequence(byte[] data, long position)
    {
        this.data = data;
        this.position = position;
    }
}
