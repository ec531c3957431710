/*
 * Record that carries byte arrays and serializes the inherited fields, then dataCopy and
 * extraData, into a target; toString shows the items and the formatted dataCopy.
 */
package app.text;

public class ByteBlockRecord extends TaggedRecord
{
	public byte[] data;
	public byte[] dataCopy;
	public byte[] extraData;

	public ByteBlockRecord()
	{
		// All three arrays start as the shared empty array, so setup and toString work before any
		// data is assigned.
		data = dataCopy = extraData = LineConstants.EMPTY_BYTES;
		flags = 0xf0;
	}

	@Override
	public String toString()
	{
		StringBuilder str = new StringBuilder();
		str.append( StringDecoder.unscrambleString(
						"", (int) 113, (int) 14, (int) 't' ) );
		appendItems( str );
		str.append( StringDecoder.unscrambleString(
						"", (int) 127, (int) 8, (int) ',' ) );
		str.append( ByteFormat.format( dataCopy ) + "" );

		return str.toString();
	}

	@Override
	public void setup( ReadResultImpl target, SslConnection paramSet )
	{
		writeTo( target );
		target.writeBytes( dataCopy );
		target.writeBytes( extraData );
		// The target's position after writing, which equals this record's size only when the
		// target started at 0.
		length = target.position;
	}
}
