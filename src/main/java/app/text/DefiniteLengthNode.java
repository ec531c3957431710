/*
 * Set node whose child frames must all be Asn1Composite. Writing encodes each child into a
 * sub-writer, gives that writer offset as its flags, and appends its bytes to the outer writer.
 * Parsing an indefinite-form node records the raw tag-and-length header only once. readContent
 * reads the content length from lengthSize bytes before delegating.
 */
package app.text;

/**
 *  Set node that keeps a copy of the tag and length header it was read with.
 */
public class DefiniteLengthNode extends ChunkReader {

	public byte[] header = null;
	public int contentLength;
	public int lengthSize;

	public DefiniteLengthNode() {
		this.offset = 49;
	}

	public void writeTo(BitWriter ber) {
		BitWriter sub = new BitWriter();
		for (int i = 0; i < frames.size(); i++) {
			if (frames.get(i) instanceof Asn1Composite) {
				((Asn1Composite)frames.get(i)).writeTo(sub);
			} else {
				// A child that is not Asn1Composite stops the write with a ProtocolException.
				throw new ProtocolException(null, 222, StringDecoder.unscrambleString("", 46, 46, 89));
			}
		}
		sub.flags = offset;
		ber.writeBytes(sub.encode());
	}

	public int readValue(byte[] data, int offsetDelta) {
		int parseOffset = super.readValue(data, offsetDelta);
		// The header == null check keeps the first header seen.
		if (indefinite && header == null) {
			if ((data[offsetDelta + 1] & 0xff & 0x80) > 0) {
				// When the length byte has its high bit set, its low seven bits count the length
				// bytes that follow. For example, 0x82 gives 2 + 2 = 4 header bytes.
				header = new byte[(data[offsetDelta + 1] & 0xff & ~0x80) + 2];
				for (int i = 0; i < header.length; i++) header[i] = data[offsetDelta + i];
			} else {
				header = new byte[]{data[offsetDelta], data[offsetDelta + 1]};
			}
		}
		return parseOffset;
	}


	public int readContent(byte[] data, int offsetDelta) {
		contentLength = (int) ByteUtil.readValue(data, offsetDelta, lengthSize);
		return super.readContent(data, offsetDelta);
	}

	public BaseCodec newFrame() { return new Asn1Composite(); }
}
