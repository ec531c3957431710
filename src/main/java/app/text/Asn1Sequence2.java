/*
 * Writes a constructed sequence tagged 48 whose frames must all be HuffmanBlockFilter, the type
 * newFrame creates when reading.
 */
package app.text;

public class Asn1Sequence2 extends ChunkReader {
	@Override
	public void writeTo(BitWriter target) {
		BitWriter encoder = new BitWriter();

		for(int index = 0; index < this.frames.size(); ++index) {
			if (this.frames.get(index) instanceof HuffmanBlockFilter) {
				((HuffmanBlockFilter) this.frames.get(index)).writeTo(encoder);
			} else {
				// Any other frame type aborts encoding instead of being skipped.
				throw new ProtocolException(null, 222,
						StringDecoder.unscrambleString("", 777, 36, 103));
			}
		}

		encoder.flags = this.tag;
		target.writeBytes(encoder.encode());
	}

	@Override
	public BaseCodec newFrame() {
		return new HuffmanBlockFilter();
	}

	{
		this.tag = 48;
	}
}
