/*
 * Codec for a value made of an object identifier, an optional body and a byte record. writeTo
 * encodes these parts into a separate writer, tags it with offset and emits the encoded bytes.
 * readContent decodes the parts in the same order and returns early whenever one is incomplete, so
 * a later call can resume.
 */
package app.text;

public class HuffmanBlockFilter extends BaseCodec
{
	public ObjectIdentifier oid;
	public BaseCodec bodyCodec;
	public ByteArrayRecord byteRecord;
	public boolean flagChecked;

	public HuffmanBlockFilter()
	{
		oid = new ObjectIdentifier();
		bodyCodec = new BaseCodec();
		byteRecord = new ByteArrayRecord();
		flagChecked = false;
		offset = 0x30;
		bodyCodec.setOffset( 1 );
	}

	@Override
	public void writeTo( BitWriter writer )
	{
		BitWriter localWriter = new BitWriter();
		oid.writeTo( localWriter );

		if ( bodyCodec.checkLength )
		{
			bodyCodec.writeTo( localWriter );
		}

		byteRecord.writeTo( localWriter );
		localWriter.flags = offset;
		writer.writeBytes( localWriter.encode() );
	}

	@Override
	public int readContent( byte[] input, int offset )
	{
		offset = oid.readValue( input, offset );

		if ( oid.complete )
		{
			if ( !flagChecked )
			{
				// With no byte left to inspect, return now and decide whether the body is present
				// on a later call.
				if ( offset >= input.length )
				{
					return offset;
				}

				// the optional body is present when the next byte is 1
				bodyCodec.checkLength = ( input[offset] & 255 ) == 1;
				// Set once, so a resumed call keeps the first presence decision.
				flagChecked = true;
			}

			// read the optional body
			if ( bodyCodec.checkLength )
			{
				offset = bodyCodec.readValue( input, offset );

				if ( !bodyCodec.complete )
				{
					return offset;
				}
			}

			offset = byteRecord.readValue( input, offset );

			if ( byteRecord.complete )
			{
				return finishContent( input, offset );
			}

		}

		return offset;
	}
}
