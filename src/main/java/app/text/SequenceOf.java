/*
 * Holds a list of CipherRecordLayer elements under tag 48. newFrame makes decoding produce that
 * type, and writeTo encodes them in order inside one wrapper carrying the tag.
 */
package app.text;

public class SequenceOf extends ChunkReader {
	public SequenceOf() {
		tag = 48;
	}

	@Override
	public void writeTo(BitWriter encoder) {
		BitWriter childEnc = new BitWriter();
		for (int i = 0; i < frames.size(); ++i) {
			if (frames.get(i) instanceof CipherRecordLayer) {
				((CipherRecordLayer) frames.get(i)).writeTo(childEnc);
			} else {
				// A frame of any other type stops encoding with a ProtocolException, code 222.
				throw new ProtocolException(null, 222,
						StringDecoder.unscrambleString("", 0, 38, 114));
			}
		}
		childEnc.flags = tag;
		encoder.writeStream(childEnc.encode());
	}

	// Reads the elements of the SEQUENCE OF that encoded holds.
	public void addAll(byte[] encoded) {
		setCheckTag(false);
		decode(encoded);
	}

	@Override
	public BaseCodec newFrame() {
		return new CipherRecordLayer();
	}
}
