package app.text;

/**
 *  Representation of an unordered set of elements.
 */
public class SetNode extends ChunkReader {

	public SetNode() {
		this.offset = 49;
	}

	public void writeTo(BerEncoder ber) {
		BerEncoder sub = new BerEncoder();
		for (int i = 0; i < frames.size(); i++) {
			if (frames.get(i) instanceof MessageCodec) {
				((MessageCodec)frames.get(i)).writeTo(sub);
			} else {
				throw new AppException(null, 222, ThreeDsUtils.unscrambleString("", 261, 37, 2));
			}
		}
		sub.flags = offset;
		ber.writeBytes(sub.encode());
	}

	public BerReader newFrame() { return new MessageCodec(); }
}
