/*
 * Builds a canonical Huffman decode table from per-symbol code lengths and decodes one symbol per
 * call from a bit reader. Codes are read least significant bit first, so buildTable stores
 * bit-reversed codes. The first 512 entries are indexed by the next nine bits, and codes of 10 to
 * 15 bits go through sub-tables placed after them. The constructor fills table once, and
 * decodeSymbol only reads it.
 */
package app.text;

public class HuffmanDecoder {
	public HuffmanDecoder(byte[] altLengths) {
		buildTable(altLengths);
	}



	/**
	 * Each entry packs the code length in its low four bits and the symbol above them. A negative
	 * primary entry instead holds the negated sub-table start above that sub-table's bit width.
	 */
	public short[] table;


	// codes up to 9 bits are resolved directly; longer ones go through an overflow area
	public int decodeSymbol(BitReader reader) {
		int peek = reader.peekBits(9);

		int bits;
		short entry;

		// A negative peek means fewer than nine bits remain. The final branch then decodes only if
		// the whole code fits in the bits left, and otherwise returns -1.
		if (peek >= 0) {
			entry = table[peek];

			if (entry >= 0) {
				bits = entry & 0xf;
				reader.skipBits(bits);

			} else {
				// The bits past the first nine, shifted down, index into the sub-table from its
				// start.
				int overflowBase = -(entry >> 4);
				bits = entry & 0xf;

				peek = reader.peekBits(bits);

				if (peek >= 0) {
					bits = peek >> 9;
					entry = table[bits | overflowBase];

					bits = entry & 0xf;
					reader.skipBits(bits);

				} else {
					int available = reader.bitCount;
					peek = reader.peekBits(available);
					bits = peek >> 9;
					entry = table[bits | overflowBase];

					bits = entry & 0xf;

					if (bits > available) {
						return -1;
					}

					reader.skipBits(bits);
				}
			}

		} else {
			int available = reader.bitCount;
			peek = reader.peekBits(available);
			entry = table[peek];

			if (entry >= 0) {
				bits = entry & 0xf;

				if (bits <= available) {
					reader.skipBits(bits);

				} else {
					return -1;
				}

			} else {
				return -1;
			}
		}

		// The symbol sits above the length nibble: a 7-bit code for symbol 65 is stored as (65 <<
		// 4) | 7 = 1047 and yields 1047 >> 4 = 65.
		bits = entry >> 4;

		return bits;
	}

	public final void buildTable(byte[] altLengths) {
		int[] blCount = new int[16];
		for (int idx = 0; idx < 16; idx++) {
			blCount[idx] = 0;
		}

		int[] nextCode = new int[16];
		for (int idx = 0; idx < 16; idx++) {
			nextCode[idx] = 0;
		}

		// Counts codes per length. Lengths must be 0 to 15, and zero marks an unused symbol.
		for (int n = 0; n < altLengths.length; n++) {
			byte len = altLengths[n];

			if (len > 0) {
				blCount[len]++;
			}
		}

		int code = 0;

		int nextMaxBits = 0;

		// Gives each length its first canonical code, kept left-aligned in 16 bits, so one
		// length-1 code advances code by 0x8000. For lengths 10 and up, nextMaxBits sums the
		// sub-table slots the new codes span.
		for (int bits = 1; bits <= 15; bits++) {
			nextCode[bits] = code;
			int count = blCount[bits];
			int shift = 16 - bits;
			code = (count << shift) + code;

			if (bits >= 10) {
				int low = nextCode[bits];
				int nextLow = code;
				int addBits1 = low & 0x1ff80;
				int addBits2 = nextLow & 0x1ff80;
				nextMaxBits += addBits2 - addBits1 >> shift;
			}
		}

		// After all lengths are counted, any set bit in the low 15 bits of the code total raises
		// ProtocolException 101.
		if ( (code & 0x7fff) != 0) {
			throw new ProtocolException(null, 101,
					StringDecoder.unscrambleString("", 0, 26,
							76));
		}

		table = new short[512 + nextMaxBits];

		int nextOverflow = 512;

		// Walks from the longest length down. Each nine-bit prefix of a long code gets a primary
		// entry pointing at a fresh sub-table of 1 << (bits - 9) slots.
		for (int bits = 15; bits >= 10; bits--) {
			int codeLimit = code & 0x1ff80;
			code -= blCount[bits] << (16 - bits);

			for (int n = code & 0x1ff80; n < codeLimit; n += 128) {
				table[HuffmanTree.reverse16(n)] = (short)((-nextOverflow << 4) | bits);
				nextOverflow += 1 << (bits - 9);
			}
		}

		for (int n = 0; n < altLengths.length; n++) {
			byte len = altLengths[n];

			if (len != 0) {
				int nextLength = nextCode[len];
				int pat2 = HuffmanTree.reverse16(nextLength);

				// A short code repeats at every index whose low len bits match it, stepping 1 <<
				// len up to 512, so a 7-bit code fills 4 slots.
				if (len <= 9) {
					do {
						table[pat2] = (short)((n << 4) | len);
						pat2 += 1 << len;
					} while (pat2 < 512);

				} else {
					// A long code finds its sub-table through the primary entry for its low nine
					// reversed bits, then repeats within that sub-table.
					short overflowEntry = table[pat2 & 0x1ff];

					int limit = 1 << (overflowEntry & 0xf);
					int len2 = -(overflowEntry >> 4);

					do {
						table[(pat2 >> 9) | len2] = (short)((n << 4) | len);
						pat2 += 1 << len;
					} while (pat2 < limit);
				}

				// Advances this length's next canonical code by one unit at its left-aligned
				// position.
				nextCode[len] = (nextLength + (1 << (16 - len)));
			}
		}
	}
}
