package app.text;

/**
 * Data block.
 */
public class DataBlock extends Atom {

	/** Offset */
	public long offset;
	/** Length */
	public long span;
	/** Size */
	public int count;
	/** Data bytes*/
	public byte[] payload;

	public DataBlock() {
		type = 8;
	}

	/**
	 * Constructor
	 * 
	 * @param offset Offset.
	 * @param length Length, negative if absent.
	 * @param ofs Size, negative if absent.
	 * @param buffer Data bytes.
	 * @param isCompact Sets the compact flag.
	 */
	public DataBlock(long offset, long length, int ofs, byte[] buffer, boolean isCompact) {
		this.offset = offset;
		this.type = 8;
		// bit 0x04: length present, 0x02: size present, 0x01: compact
		if (length >= 0) type = 12;
		if (ofs >= 0) type += 2;
		if (isCompact) type += 1;
		this.span = length;
		this.count = ofs;
		this.payload = buffer;
	}

	@Override
	public String toString() {
		return StringDecoder.unscrambleString("", 212, 19, 19) + offset + ""
				+ (offset+span >= 0 ? StringDecoder.unscrambleString("", 231, 10, 4) + span : "")
				+ StringDecoder.unscrambleString("", 241, 10, 61) + payload.length
				+ (isCompact() ? StringDecoder.unscrambleString("", 251, 10, 96) : "")
				+ "";
	}

	@Override
	public void write(ReadResultImpl to) {
		to.writeByte((byte) type);
		to.writeLong(offset);
		if (span >= 0) to.writeLong(span);
		if (count >= 0) to.writeLong(count);
		to.writeBytes(payload);
	}
	
	/**
	 * @return True if the compact flag is set.
	 */
	public boolean isCompact() {
		return (type & 0x01) > 0;
	}

	@Override
	public void read(ReadResultImpl from) {
		offset = from.readPackedLong(null);
		span = hasSpan() ? from.readPackedLong(null) : -1;
		int size;
		boolean hasSize = (type & 0x02) > 0;
		size = hasSize ? (int)from.readPackedLong(null) : -1;
		count = size;
		if (size >= 0) {
			payload = from.readBytes(size);
		} else payload = from.readRemaining();
	}
	
	public boolean hasSpan() {
		return (type & 0x04) > 0;
	}

}
