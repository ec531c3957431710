/*
 * Encodes and incrementally decodes a frame made of a header integer, a variant segment chosen by
 * that integer, a trailer, an optional segment tagged 160, a padding segment, a payload and an
 * optional tail tagged 161. writeTo assembles everything in a scratch BitWriter before copying its
 * encoding out. readContent consumes bytes across repeated calls, using each segment's complete
 * flag and the two flag fields to resume where it stopped.
 */
package app.text;

public class StructuredFrame extends BaseCodec {

	public EngineImpl header = new EngineImpl();

	public ChunkA typeOneSegment = new ChunkA();

	public ShortRecord typeThreeSegment = new ShortRecord();

	public CipherStateHolder trailerSegment = new CipherStateHolder();

	public DefiniteLengthNode optionalSegment = new DefiniteLengthNode();

	public BaseCodec paddingSegment = new CipherStateHolder();

	public EmptyPacket payloadSegment = new EmptyPacket();

	public ContextTagNode optionalTailSegment = new ContextTagNode();

	public boolean firstFlagSeen = false;

	public boolean secondFlagSeen = false;

	public void writeTo(BitWriter out) {
		BitWriter buffer = new BitWriter();
		buffer.writeInteger(header.value, header.offset);
		switch (header.value) {
			case 1 : {
				typeOneSegment.writeTo(buffer);
			}
			break;
			case 3 : {
				typeThreeSegment.offset = 128;
				buffer.writeBytes(typeThreeSegment.value, typeThreeSegment.offset);
			}
		}
		trailerSegment.writeTo(buffer);
		if (optionalSegment.checkLength) {
			optionalSegment.offset = 160;
			optionalSegment.writeTo(buffer);
		}
		paddingSegment.writeTo(buffer);
		buffer.writeBytes(payloadSegment.value, payloadSegment.offset);
		if (optionalTailSegment.checkLength) {
			optionalTailSegment.offset = 161;
			buffer.writeBytes(optionalTailSegment.value, 161);
		}
		// The frame's own offset, 48 from the constructor, is handed to the scratch writer before
		// it is encoded.
		buffer.flags = offset;
		out.writeBytes(buffer.encode());
	}

	public StructuredFrame() {
		offset = 48;
		optionalSegment.setCheckLength(false);
		optionalTailSegment.setCheckLength(false);
		optionalSegment.offset = 160;
		optionalTailSegment.offset = 161;
	}

	/**
	 * Returns early with the current offset whenever a segment is still incomplete, so callers can
	 * supply more bytes and call again; segments already complete are skipped when the call
	 * resumes.
	 */
	public int readContent(byte[] packed, int offs) {
		if (!header.complete) {
			offs = header.readValue(packed,offs);
			if (!header.complete)
				return offs;
		}
		switch (header.value) {
			case 1 : {
				if (!typeOneSegment.complete) {
					offs = typeOneSegment.readValue(packed,offs);
					if (!typeOneSegment.complete)
						return offs;
				}
			}
			break;
			case 3 : {
				if (!typeThreeSegment.complete) {
					offs = typeThreeSegment.readValue(packed,offs);
					if (!typeThreeSegment.complete)
						return offs;
				}
			}
			break;
			// Any header value other than 1 or 3 is rejected, so only those two variants can be
			// decoded.
			default : {
				throw new ProtocolException(null, 446, StringDecoder
						.unscrambleString(
								"",
								712, 28, 126));
			}
		}
		if (!trailerSegment.complete) {
			offs = trailerSegment.readValue(packed,offs);
			if (!trailerSegment.complete)
				return offs;
		}
		// the next tag byte decides whether the optional segment is present
		if (!firstFlagSeen) {
			// Without a byte to peek at, the flag stays unset and the peek is retried on the next
			// call.
			if (offs >= packed.length) {
				return offs;
			}
			if ((packed[offs] & 0xFF) == 160) {
				optionalSegment.checkLength = true;
			} else {
				optionalSegment.checkLength = false;
			}
			firstFlagSeen = true;
		}
		if (optionalSegment.checkLength && !optionalSegment.complete) {
			offs = optionalSegment.readValue(packed,offs);
			if (!optionalSegment.complete)
				return offs;
		}
		if (!paddingSegment.complete) {
			offs = paddingSegment.readValue(packed,offs);
			if (!paddingSegment.complete)
				return offs;
		}
		if (!payloadSegment.complete) {
			offs = payloadSegment.readValue(packed,offs);
			if (!payloadSegment.complete)
				return offs;
		}
		if (offs < packed.length) {
			if (!secondFlagSeen) {
				// Masking with 0xa0 accepts any byte with those two bits set: 0xA1 gives 0xA1 &
				// 0xA0 = 0xA0, so a 161 tag counts as present; if input ends after the payload,
				// the tail is treated as absent.
				if (((packed[offs]) & 0x000000ff &0x000000a0) == 160) {
					optionalTailSegment.checkLength = true;
				} else {
					optionalTailSegment.checkLength = false;
				}
				secondFlagSeen = true;
			}
			if (optionalTailSegment.checkLength && !optionalTailSegment.complete) {
				offs = optionalTailSegment.readValue(packed,offs);
				if (!optionalTailSegment.complete)
					return offs;
			}
		}
		return finishContent(packed, offs);
	}
}
