/*
 * Encodes an OID header then a sequence body inside one constructed element tagged 48, and reads
 * them back in the same order.
 */
package app.text;

public class Asn1Composite extends BaseCodec {
	public EmptyRecord header = new EmptyRecord();
	public SequenceBlock body = new SequenceBlock();

	@Override
	public void writeTo(BitWriter target) {
		BitWriter encoder = new BitWriter();
		// Tag 6 is the ASN.1 OBJECT IDENTIFIER tag.
		encoder.writeInteger(BitWriter.encodeOid(this.header.value), 6);
		this.body.writeTo(encoder);
		encoder.flags = 48;
		target.writeBytes(encoder.encode());
	}

	@Override
	public int readContent(byte[] data, int offset) {
		offset = this.header.readFrom(data, offset);
		// An incomplete part stops reading and returns the offset reached so far.
		if (!this.header.complete) {
			return offset;
		} else {
			offset = this.body.readFrom(data, offset);
			if (!this.body.complete) {
				return offset;
			} else {
				offset = this.finishContent(data, offset);
				return offset;
			}
		}
	}

	{
		this.tag = 48;
	}
}
