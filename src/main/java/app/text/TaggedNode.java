package app.text;

/**
 *  Parsing node corresponding to a tagged ASN.1 object.
 */
public class TaggedNode extends BaseCodec {

	public BaseCodec next = null;

	public TaggedNode(int tag) {
		super();
		offset = tag;
	}

	/**
	 *  Parses the tagged object, using the given reader for the contained
	 *  object when none has been set yet.
	 */
	public int decodeWith(byte[] data, int start, BaseCodec value) {
		int ofs = super.readValue(data, start);
		if (next == null) {
			next = value;
		}
		if (!next.complete) {
			ofs = next.readValue(data, ofs);
			if (!next.complete) {
				return ofs;
			}
		}
		return finishContent(data, ofs);
	}

	public void writeTo(BitWriter ber) {
		BitWriter sub = new BitWriter();
		next.writeTo(sub);
		sub.flags = offset;
		ber.writeBytes(sub.encode());
	}


	public int readValue(byte[] data, int offset) {
		if (complete) return offset;
		int ofs = super.readValue(data, offset);
		if (next == null) {
			next = new BaseCodec();
		}
		ofs = next.readValue(data, ofs);
		if (!next.complete) {
			return ofs;
		}
		return finishContent(data, ofs);
	}

	public int readContent(byte[] data, int start) {
		return start;
	}
}
