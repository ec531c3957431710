package app.text;

/**
 * DataPacket is an atom subclass.  It contains a long value and an array of bytes.
 */

public class DataPacket extends Atom
{
    public long value; //long - data packet value
    public byte[] payload; //array of bytes - payload

    public DataPacket()
    {
        super.type = 6; //type number for DataPacket
    }

    public DataPacket(long value, byte[] payload)
    {
        super.type = 6;
        this.value = value;
        this.payload = payload;
    }

    @Override
    public String toString()
    {
        return StringDecoder.unscrambleString("",
                154, 17, 33) + this.value
                + StringDecoder.unscrambleString("",
                171, 10, 10) + this.payload.length + "";
    }

    @Override
    public void write(ReadResultImpl out)
    {
        out.writeByte((byte)6);
        out.writeLong(this.value);
        out.writeLength(this.payload);
    }

    @Override
    public void read(ReadResultImpl in)
    {
        this.value = in.readPackedLong((int[])null);
        long length = in.readPackedLong((int[])null);
        if (length < 0L || length > Integer.MAX_VALUE)
        {
            throw new IllegalStateException("payload length out of range: " + length);
        }
        this.payload = in.readBytes((int)length);
    }
}
