/*
 * Encodes and decodes a three-part structure (an OID-encoded version, a serial number message and
 * a constructed digest), all wrapped under the tag held in offset, 0x30. Writing buffers the three
 * parts in a temporary BitWriter and then emits them as one unit. Reading consumes them in the
 * same order and stops at the first part that is not yet complete.
 */
package app.text;

public class Asn1Sequence extends BaseCodec
{
	public CodecVariant version = new CodecVariant();
	public ProtocolMessage serialNumber = new ProtocolMessage();
	public ConstructedEncoder digest;

	public Asn1Sequence()
	{
		offset = 0x30 ; // ASN1 type
		digest = new ConstructedEncoder();
		// Without a consumer the digest is opened with tag 0x80; the consumer-taking constructor
		// below uses 0xa0 instead.
		digest.startConstructed(0x80); // context-specific tag
	}
	public Asn1Sequence(ChunkConsumer consumer)
	{
		offset = 0x30 ; // ASN1 type
		digest = new ConstructedEncoder(consumer);
		digest.startConstructed(0xa0); // context-specific tag
	}
	
    @Override
    public void writeTo (BitWriter writer)
    {
        // The children are written into a separate buffer first, so the outer tag can wrap their
        // combined encoding.
        BitWriter temp = new BitWriter ();
        temp.writeInteger (BitWriter.encodeOid(version.value), 0x06);
        serialNumber.writeTo (temp);
        digest.writeTo (temp);
        
        // offset gets ASN1 sequence type and write it all
        temp.flags = offset;
        writer.writeBytes (temp.encode ());
    }		
    @Override
    public int readContent(byte [] data, int position)
    {
        // If a part is incomplete, the position it reached is returned at once, so finishContent
        // runs only after all three parts are complete.
        position = version.readValue(data, position); if (!version.complete) return position;
        position = serialNumber.readValue(data, position); if (!serialNumber.complete) return position;
        position = digest.readValue(data, position); if (!digest.complete) return position;
        return finishContent (data, position);
    }
}
