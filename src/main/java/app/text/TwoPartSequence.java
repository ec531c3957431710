/*
 * Encodes and decodes a wrapper whose value is a StubCodec followed by a ByteArrayRecord; writeTo
 * nests both inside one writer tagged with offset (48).
 */
package app.text;

public class TwoPartSequence extends BaseCodec {
	public StubCodec firstPart;
	public ByteArrayRecord secondPart;

	public TwoPartSequence() {
		firstPart = new StubCodec();
		secondPart = new ByteArrayRecord();
		offset = 48;
	}

	@Override
	public void writeTo(BitWriter encoder) {
		final BitWriter sequenceEnc = new BitWriter();
		firstPart.writeTo(sequenceEnc);
		secondPart.writeTo(sequenceEnc);
		sequenceEnc.flags = offset;
		encoder.writeStream(sequenceEnc.encode());
	}

	@Override
	public int readContent(byte[] data, int off) {
		// The second part is read only once the first is complete, and finishContent runs only
		// after both are; otherwise the position reached is returned.
		int pos = firstPart.readValue(data, off);
		if (firstPart.complete) {
			pos = secondPart.readValue(data, pos);
			if (secondPart.complete) {
				return finishContent(data, pos);
			}
			return pos;
		}
		return pos;
	}
}
