package app.text;

public class VersionedRecord extends FrameHeader
{
	public int majorVersion = 0;
	public int minorVersion2 = 0;
	public byte[] extraData = null;

	public VersionedRecord()
	{
	}

	@Override
	public void parse(byte[] inbuf)
	{
		super.parse(inbuf);

		PacketBuffer b = new PacketBuffer(payload);
		majorVersion = b.readInt();
		minorVersion2 = b.readInt();
		if (b.remaining() > 0)
		{
			extraData = b.readRemaining();
		}
	}

	@Override
	public byte[] toBytes()
	{
		PacketBuffer b = new PacketBuffer();
		b.writeInt(majorVersion);
		b.writeInt(minorVersion2);
		if (extraData != null)
		{
			b.writeBytes(extraData);
		}
		type = 0x07;
		payload = b.toByteArray();
		return super.toBytes();
	}
}
