package app.text;

public class ElementList extends ChunkReader
{
	public ElementList()
	{
		tag = 48;
	}

	@Override
	public void writeTo(BerEncoder dataOut)
	{
		BerEncoder enc = new BerEncoder();
		for (int i = 0; i < frames.size(); i++)
		{
			if (frames.get(i) instanceof ObjectIdentifier)
			{
				((ObjectIdentifier) frames.get(i)).writeTo(enc);
			}
			else {
				throw new AppException(null, 222,
						ThreeDsUtils.unscrambleString("", 952, 37, 18));
			}
		}
		enc.flags = tag;
		dataOut.writeBytes(enc.encode());
	}

	@Override
	public BerReader newFrame()
	{
		return new ObjectIdentifier();
	}
}
