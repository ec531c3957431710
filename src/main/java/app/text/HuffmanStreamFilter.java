/*
 * Codec for a header, a byte record and an optional length field. writeTo encodes them into a
 * separate writer tagged with offset, and writes the length only when its checkLength flag is set.
 * readContent decodes the parts in that order and returns the current offset whenever a part or
 * the flag byte is not yet available, so a later call can resume.
 */
package app.text;

public class HuffmanStreamFilter extends BaseCodec
{
	public HeaderedCodec headerCoder;
	public ByteArrayRecord byteRecord;
	public BigEndianInt lengthField;
	public boolean flagChecked;

	public HuffmanStreamFilter()
	{
		headerCoder = new HeaderedCodec();
		byteRecord = new ByteArrayRecord();
		lengthField = new BigEndianInt();
		flagChecked = false;
		offset = 0x30;
	}

	@Override
	public void writeTo( BitWriter writer )
	{
		BitWriter writer2 = new BitWriter();
		headerCoder.writeTo( writer2 );
		byteRecord.writeTo( writer2 );

		if ( lengthField.checkLength )
		{
			// The length goes through writeInteger with lengthField.offset as its second argument.
			writer2.writeInteger( lengthField.value, lengthField.offset );
		}

		writer2.flags = offset;
		writer.writeBytes( writer2.encode() );
	}

	@Override
	public int readContent( byte[] input, int offset )
	{
		offset = headerCoder.readValue( input, offset );

		if ( headerCoder.complete )
		{
			offset = byteRecord.readValue( input, offset );

			if ( byteRecord.complete )
			{
				if ( !flagChecked )
				{
					// No byte to inspect yet, so the presence check waits for more input.
					if ( offset >= input.length )
					{
						return offset;
					}

					// the optional length field is present when the next byte is 2
					lengthField.checkLength = ( input[offset] & 255 ) == 2;
					// Recorded once, so later calls do not inspect the flag byte again.
					flagChecked = true;
				}

				// read the optional length field
				if ( lengthField.checkLength )
				{
					offset = lengthField.readValue( input, offset );

					if ( !lengthField.complete )
					{
						return offset;
					}
				}

				return finishContent( input, offset );
			}

		}

		return offset;
	}
}
