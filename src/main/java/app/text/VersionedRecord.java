/*
 * A payload made of two 4-byte integers, last stream id and error code, followed by optional extra
 * bytes, parsed from and rebuilt into the parent's payload.
 */
package app.text;

public class VersionedRecord extends Message2
{
	public int lastStreamId = 0;
	public int errorCode = 0;
	public byte[] extraData = null;

	public VersionedRecord()
	{
	}

	@Override
	public void parse(byte[] inbuf)
	{
		super.parse(inbuf);

		BitBuffer b = new BitBuffer(payload);
		lastStreamId = b.readInt();
		errorCode = b.readInt();
		// Anything past the first eight bytes becomes extraData.
		if (b.remaining() > 0)
		{
			extraData = b.readRemaining();
		}
	}

	@Override
	public byte[] toBytes()
	{
		BitBuffer b = new BitBuffer();
		b.writeInt(lastStreamId);
		b.writeInt(errorCode);
		if (extraData != null)
		{
			b.writeBytes(extraData);
		}
		// The major version is fixed at 0x07 before the parent wraps the payload.
		super.majorVersion = 0x07;
		payload = b.toByteArray();
		return super.toBytes();
	}
}
