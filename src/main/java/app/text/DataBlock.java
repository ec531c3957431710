package app.text;

/**
 * The STREAM frame (types 8 to 15): the stream id, the offset and length when present, the data, and the FIN bit.
 */
public class DataBlock extends Atom {

	/** Stream id */
	public long streamId;
	/** Offset in the stream, -1 if absent */
	public long streamOffset;
	/** Length, -1 if absent */
	public int length;
	/** Data bytes*/
	public byte[] payload;

	public DataBlock() {
		type = 8;
	}

	/**
	 * Constructor
	 * 
	 * @param streamId Stream id.
	 * @param offset Offset in the stream, negative if absent.
	 * @param length Length, negative if absent.
	 * @param buffer Data bytes.
	 * @param fin Sets the FIN bit.
	 */
	public DataBlock(long streamId, long offset, int length, byte[] buffer, boolean fin) {
		this.streamId = streamId;
		this.type = 8;
		// bit 0x04: offset present, 0x02: length present, 0x01: FIN
		if (offset >= 0) type = 12;
		if (length >= 0) type += 2;
		if (fin) type += 1;
		this.streamOffset = offset;
		this.length = length;
		this.payload = buffer;
	}

	@Override
	public String toString() {
		return StringDecoder.unscrambleString("", 212, 19, 19) + streamId + ""
				+ (streamId+streamOffset >= 0 ? StringDecoder.unscrambleString("", 231, 10, 4) + streamOffset : "")
				+ StringDecoder.unscrambleString("", 241, 10, 61) + payload.length
				+ (isFin() ? StringDecoder.unscrambleString("", 251, 10, 96) : "")
				+ "";
	}

	@Override
	public void write(ReadResultImpl to) {
		to.writeByte((byte) type);
		to.writeLong(streamId);
		if (streamOffset >= 0) to.writeLong(streamOffset);
		if (length >= 0) to.writeLong(length);
		to.writeBytes(payload);
	}
	
	/**
	 * @return True if the FIN bit is set.
	 */
	public boolean isFin() {
		return (type & 0x01) > 0;
	}

	@Override
	public void read(ReadResultImpl from) {
		streamId = from.readPackedLong(null);
		streamOffset = hasOffset() ? from.readPackedLong(null) : -1;
		int size;
		boolean hasSize = (type & 0x02) > 0;
		size = hasSize ? (int)from.readPackedLong(null) : -1;
		length = size;
		if (size >= 0) {
			payload = from.readBytes(size);
		} else payload = from.readRemaining();
	}
	
	public boolean hasOffset() {
		return (type & 0x04) > 0;
	}

}
