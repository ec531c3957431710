package app.text;

public class TypedPacket extends TaggedRecord
{

	public TypedPacket()
	{
		super();
		tag = 0xd0;
	}

	@Override
	public String toString()
	{
		StringBuilder buf = new StringBuilder();
		buf.append(StringDecoder.unscrambleString("", 191, 14, 82));
		appendHeader(buf);
		buf.append(StringDecoder.unscrambleString("", 205, 8, 48) + value + "");
		appendBody(buf);
		return buf.toString();
	}

	@Override
	public int getKind()
	{
		return 2;
	}

	@Override
	public void setup(ReadResultImpl pdu, SslConnection relayCheck)
	{
		int pos = pdu.position;
		writeTo(pdu);
		writeBody(pdu, pos, null);
		length = pdu.position - pos;
	}

}
