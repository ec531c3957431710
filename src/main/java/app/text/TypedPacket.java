/*
 * A tagged record with flags 0xd0 and kind 2 that can render itself as text and, during setup,
 * write itself into a PDU.
 */
package app.text;

public class TypedPacket extends TaggedRecord
{

	public TypedPacket()
	{
		super();
		flags = 0xd0;
	}

	@Override
	public String toString()
	{
		StringBuilder buf = new StringBuilder();
		buf.append(StringDecoder.unscrambleString("", 191, 14, 82));
		appendItems(buf);
		buf.append(StringDecoder.unscrambleString("", 205, 8, 48) + number + "");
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
		// The start position is saved so the encrypted pass and the length both cover only this
		// record's bytes.
		int pos = pdu.position;
		writeTo(pdu);
		writeEncrypted(pdu, pos, null);
		// Length counts every byte the two writes added after pos.
		length = pdu.position - pos;
	}

}
