/*
 * Decodes a compressed header block into alternating name and value strings, resolving references
 * against a static table and a dynamic table whose insert count lives in the dynamic table itself.
 * A block starts with two prefix integers, the encoded required insert count and a signed delta,
 * which together fix a base index; each field line that follows is chosen by the high bits of its
 * first byte. Strings may be Huffman-coded or raw. Prefix integers are read and written by the two
 * static helpers, which every other method uses.
 */
package app.text;

import java.util.Vector;

public class ResponseParser
{
	public Logger logger = null;
	public HeaderTable staticTable = new HeaderTable(false);
	public HeaderTable dynamicTable = new HeaderTable(true);
	public long tableSize = 0;

	public void decodeHeaderBlock(byte[] responseBody, Vector headersVector, long dstStream, BitBuffer outputBuffer) {
		BitBuffer inBuff = new BitBuffer(responseBody);
		// The whole first byte forms this prefix; the check after it guarantees a delta byte is
		// there to peek at.
		long maxTableSize = readBits(inBuff, 8);
		if (inBuff.remaining() <= 0) throw new ProtocolException(null, 512, "Truncated header block prefix");

		// Sign bit of the delta base, read before the prefix integer consumes it
		byte huffBaseIndex = (byte) ((inBuff.buffer[inBuff.position] & 0x80) >> 7);
		long base = readBits(inBuff, 7);

		// Each table entry is taken as 32 bytes, so the capacity in entries bounds the encoded
		// count, and the counts wrap modulo twice that.
		long dynEntrySize = tableSize / 32;
		long maxQuantities = dynEntrySize * 2;
		long baseIndex = 0;
		if (maxTableSize != 0) {
			if (maxTableSize > maxQuantities) throw new ProtocolException(null, 512, StringDecoder.unscrambleString("", 1190, 35, 62));
			long maxValue = dynEntrySize;
			baseIndex = maxValue / maxQuantities * maxQuantities + maxTableSize - 1;
			if (baseIndex > maxValue) {
				if (baseIndex <= maxQuantities) throw new ProtocolException(null, 512, StringDecoder.unscrambleString("", 1225, 35, 94));
				baseIndex -= maxQuantities;
			}
			if (baseIndex == 0) throw new ProtocolException(null, 512, StringDecoder.unscrambleString("", 1260, 35, 17));
		}
		long index;
		// A set sign bit subtracts: with baseIndex 10 and delta 2 the base becomes 7, otherwise
		// 12.
		if (huffBaseIndex == 0) {
			index = baseIndex + base;
		} else {
			index = baseIndex - base - 1;
		}

		boolean noDynamicEntries = true;
		StringPair entry;
		String first;
		String second;
		// Each representation's type bits are peeked here and then consumed by the readBits call
		// in its branch.
		while (inBuff.remaining() > 0) {
			byte b = inBuff.buffer[inBuff.position];
			if ((b & 0x80) == 0x80) {
				boolean dynEntry = ((b & 0x40) != 0x40);
				long bits = readBits(inBuff, 6);
				if (dynEntry) {
					noDynamicEntries = false;
					// Relative references count back from the base, so bits 0 with base 7 resolve
					// to absolute entry 6.
					entry = dynamicEntry(index - 1 - bits);
				} else {
					entry = staticTable.get((int) bits);
				}
				first = entry.first;
				second = entry.second;
			} else if ((b & 0xF0) == 0x10) {
				noDynamicEntries = false;
				// Post-base references count forward from the base instead of back.
				long brief = index + readBits(inBuff, 4);
				entry = dynamicEntry(brief);
				first = entry.first;
				second = entry.second;
			} else if ((b & 0xC0) == 0x40) {
				boolean isStatic = ((b & 0x10) == 0x10);
				long namerTableIndex = readBits(inBuff, 4);
				entry = (isStatic) ? staticTable.get((int) namerTableIndex) : dynamicEntry(index - 1 - namerTableIndex);
				first = entry.first;
				second = readString(inBuff, 7);
				if (!isStatic) noDynamicEntries = false;
			} else if ((b & 0xF0) == 0x0) {
				noDynamicEntries = false;
				long brief = index + readBits(inBuff, 3);
				first = dynamicEntry(brief).first;
				second = readString(inBuff, 7);
			} else if ((b & 0xE0) == 0x20) {
				first = readString(inBuff, 3);
				second = readString(inBuff, 7);
			} else {
				throw new ProtocolException(null, 514, StringDecoder.unscrambleString("", 1295, 35, 16) + (int) b);
			}
			// Name and value are always appended as a pair, so the vector's size stays even.
			headersVector.add(first);
			headersVector.add(second);
		}

		// An acknowledgement is written only when a dynamic entry was referenced and the block
		// required inserts; logger must be set by then.
		if (!noDynamicEntries && baseIndex > 0) {
			// Acknowledge the header block on the given stream
			writePrefix(outputBuffer, 128, dstStream, 7);
			logger.logMessage(3, StringDecoder.unscrambleString("", 1330, 46, 67) + StringDecoder.unscrambleString("", 1376, 4, 63));
		}
	}

	// The dynamic table's entry at an absolute index (RFC 9204 3.2.4); the table counts from its newest entry.
	public StringPair dynamicEntry(long absolute) {
		// With 5 entries inserted, absolute 4 maps to position 0, the newest entry.
		return dynamicTable.get((int) (dynamicTable.inserted - 1 - absolute));
	}

	public final byte[] encodeString(String str, int pptb, boolean huffman) {
		BitBuffer outputBuffer = new BitBuffer();
		if (huffman) {
			byte[] huffbs = HuffmanEncoder.encode(str);
			// The flag bit sits just above the prefix, and the length counts the Huffman bytes,
			// not the characters.
			writePrefix(outputBuffer, 1 << pptb, huffbs.length, pptb);
			outputBuffer.writeBytesRange(huffbs, 0, huffbs.length);
		} else {
			writePrefix(outputBuffer, 0, str.length(), pptb);
			outputBuffer.writeBytes(AsciiCodec.encode(str));
		}
		return outputBuffer.toByteArray();
	}

	public final String readString(BitBuffer buffer, int ppb) {
		// The Huffman flag is peeked; the prefix integer read consumes the byte
		if (buffer.remaining() <= 0) throw new ProtocolException(null, 512, "Truncated header string");
		// The flag is the bit just above the ppb length bits of the first byte.
		boolean huffman = (buffer.buffer[buffer.position] & 1 << ppb) != 0;
		long length = readBits(buffer, ppb);
		if (length < 0 || length > buffer.remaining()) throw new ProtocolException(null, 512, "Header string length exceeds header block");
		byte[] strbs = buffer.readBytes((int) length);
		return (huffman) ? HuffmanEncoder.decode(strbs) : AsciiCodec.decode(strbs);
	}

	// A prefix integer (RFC 7541 5.1) whose first byte keeps its top bits for flags.
	public static long readBits(BitBuffer in, int prefixBits) {
		int max = (1 << prefixBits) - 1;
		// With a 5-bit prefix, 1337 arrives as 31 then bytes 154 and 10, giving 31 + 26 + 10
		// shifted by 7.
		long value = in.readByte() & max;
		if (value < max) {
			return value;
		}
		int b;
		int shift = 0;
		do {
			// Stopping past 56 bits keeps the shifted group inside a long.
			if (shift > 56) throw new ProtocolException(null, 512, "Prefix integer too long");
			b = in.readByte() & 0xFF;
			value += (long) (b & 0x7F) << shift;
			shift += 7;
		} while ((b & 0x80) != 0);
		return value;
	}

	public static void writePrefix(BitBuffer out, int flags, long value, int prefixBits) {
		int max = (1 << prefixBits) - 1;
		if (value < max) {
			out.writeByteValue(flags | (int) value);
			return;
		}
		out.writeByteValue(flags | max);
		// The excess is emitted in 7-bit groups, lowest first, each but the last with its high bit
		// set.
		for (value -= max; value >= 128; value >>>= 7) {
			out.writeByteValue((int) (value & 0x7F) | 0x80);
		}
		out.writeByteValue((int) value);
	}
}
