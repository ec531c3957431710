package app.text;

public class Asn1Sequence2 extends ChunkReader {
	@Override
	public void writeTo(BerEncoder target) {
		BerEncoder encoder = new BerEncoder();

		for(int index = 0; index < this.frames.size(); ++index) {
			if (this.frames.get(index) instanceof HuffmanBlockFilter) {
				((HuffmanBlockFilter) this.frames.get(index)).writeTo(encoder);
			} else {
				throw new AppException(null, 222,
						ThreeDsUtils.unscrambleString("", 777, 36, 103));
			}
		}

		encoder.tag = this.tag;
		target.writeBytes(encoder.encode());
	}

	@Override
	public BerReader newFrame() {
		return new HuffmanBlockFilter();
	}

	{
		this.tag = 48;
	}
}
