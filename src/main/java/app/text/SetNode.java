/*
 * Encodes a set whose frames must all be MessageCodec. Each frame is written into a sub-writer,
 * which gets offset as its flags before its bytes are appended to the outer writer.
 */
package app.text;

/**
 *  Representation of an unordered set of elements.
 */
public class SetNode extends ChunkReader {

	public SetNode() {
		this.offset = 49;
	}

	public void writeTo(BitWriter ber) {
		BitWriter sub = new BitWriter();
		for (int i = 0; i < frames.size(); i++) {
			if (frames.get(i) instanceof MessageCodec) {
				((MessageCodec)frames.get(i)).writeTo(sub);
			} else {
				throw new ProtocolException(null, 222, StringDecoder.unscrambleString("", 261, 37, 2));
			}
		}
		sub.flags = offset;
		ber.writeBytes(sub.encode());
	}

	public BaseCodec newFrame() { return new MessageCodec(); }
}
