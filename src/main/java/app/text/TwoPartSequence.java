package app.text;

public class TwoPartSequence extends BaseCodec {
	public StubCodec firstPart;
	public ByteArrayRecord secondPart;

	public TwoPartSequence() {
		firstPart = new StubCodec();
		secondPart = new ByteArrayRecord();
		tag = 48;
	}

	@Override
	public void writeTo(BitWriter encoder) {
		final BitWriter sequenceEnc = new BitWriter();
		firstPart.writeTo(sequenceEnc);
		secondPart.writeTo(sequenceEnc);
		sequenceEnc.flags = tag;
		encoder.writeStream(sequenceEnc.encode());
	}

	@Override
	public int readContent(byte[] data, int off) {
		int pos = firstPart.readPart(data, off);
		if (firstPart.done) {
			pos = secondPart.readPart(data, pos);
			if (secondPart.done) {
				return finishContent(data, pos);
			}
			return pos;
		}
		return pos;
	}
}
