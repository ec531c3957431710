/*
 * Writes its frames as one encoded block with tag 48. Each frame must be an ObjectIdentifier,
 * written into a fresh BitWriter whose encoded bytes are appended to the output.
 */
package app.text;

public class ElementList extends ChunkReader
{
	public ElementList()
	{
		tag = 48;
	}

	@Override
	public void writeTo(BitWriter dataOut)
	{
		BitWriter enc = new BitWriter();
		for (int i = 0; i < frames.size(); i++)
		{
			if (frames.get(i) instanceof ObjectIdentifier)
			{
				((ObjectIdentifier) frames.get(i)).writeTo(enc);
			}
			else {
				// Any other frame type fails the whole write, so partial output never reaches
				// dataOut.
				throw new ProtocolException(null, 222,
						StringDecoder.unscrambleString("", 952, 37, 18));
			}
		}
		enc.flags = tag;
		dataOut.writeBytes(enc.encode());
	}

	@Override
	public BaseCodec newFrame()
	{
		return new ObjectIdentifier();
	}
}
