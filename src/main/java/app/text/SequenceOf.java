package app.text;

public class SequenceOf extends ChunkReader {
	public SequenceOf() {
		tag = 48;
	}

	@Override
	public void writeTo(BerEncoder encoder) {
		BerEncoder childEnc = new BerEncoder();
		for (int i = 0; i < frames.size(); ++i) {
			if (frames.get(i) instanceof CipherRecordLayer) {
				((CipherRecordLayer) frames.get(i)).writeTo(childEnc);
			} else {
				throw new AppException(null, 222,
						ThreeDsUtils.unscrambleString("", 0, 38, 114));
			}
		}
		childEnc.flags = tag;
		encoder.writeStream(childEnc.encode());
	}

	@Override
	public BerReader newFrame() {
		return new CipherRecordLayer();
	}
}
