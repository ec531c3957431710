/*
 * Computes a 128-bit digest from 64-byte blocks. update copies input into block and calls
 * processBlock each time the block fills. processBlock turns the block into sixteen little-endian
 * words, mixes them into copies of the four state words over three rounds, and adds the results
 * back. doFinal pads the tail and appends the bit length, then emits the state as little-endian
 * bytes and zeroes it. reset must run before the object is used again.
 */
package app.text;

//
// MD4 message digest, 128-bit output.
//
public class Md4Digest extends AbstractDigest {

    /**
     * The four 32-bit chaining words: reset loads their starting values and each processBlock adds
     * its result into them.
     */
    public int[] state;
    /**
     * Holds the bytes buffered so far; bufferOffset counts them and stays below 64 between calls
     * because a full block is processed at once.
     */
    public byte[] block;
    public int[] words;
    public int bufferOffset;
    /**
     * Total input bytes, used only for the length field that doFinal writes.
     */
    public long byteCount;

    public Md4Digest() {
        super();
        state = new int[4];
        block = new byte[64];
        words = new int[16];
        bufferOffset = 0;
        byteCount = 0;
        digestBits = 128;
        reset();
    }
    public void reset() {
        bufferOffset = 0;
        byteCount = 0;
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;
    }

    public void update(byte input[], int offset, int length) {
        while (length > 0) {
            // Copies as much as fits. With 50 bytes buffered and 30 arriving, fill is 14, the
            // block is processed, and the next pass copies the remaining 16.
            int fill = Math.min(length, 64 - bufferOffset);
            System.arraycopy(input, offset, block, bufferOffset, fill);
            length -= fill;
            offset += fill;
            byteCount += fill;
            bufferOffset += fill;
            if (bufferOffset == 64) {
                processBlock();
            }
        }
    }
    /**
     * Round 1 rotates by 3, 7, 11 and 19 with words in order and no added constant. Round 2
     * rotates by 3, 5, 9 and 13, taking words 0, 4, 8, 12, 1, 5 and so on. Round 3 rotates by 3,
     * 9, 11 and 15, taking words 0, 8, 4, 12, 2, 10 and so on.
     */
    public void processBlock() {
        int a = state[0];
        int b = state[1];
        int c = state[2];
        int d = state[3];

        // little-endian words
        int pos = 0;
        for (int i = 0; i < 16; i++) {
            // Each shifted byte is sign-extended, so the mask keeps only its own eight bits;
            // without it a byte such as 0x80 would set every higher bit.
            words[i] = (block[pos++] << 0) & 0x000000ff |
                       (block[pos++] << 8) & 0x0000ff00 |
                       (block[pos++] << 16) & 0x00ff0000 |
                       (block[pos++] << 24) & 0xff000000;
        }

        // Round 1: conditional function
        a += (d ^ (b & (c ^ d))) + words[0];          a = a << 3 | a >>> 29;
        d += (c ^ (a & (b ^ c))) + words[1];          d = d << 7 | d >>> 25;
        c += (b ^ (d & (a ^ b))) + words[2];          c = c << 11 | c >>> 21;
        b += (a ^ (c & (d ^ a))) + words[3];          b = b << 19 | b >>> 13;
        a += (d ^ (b & (c ^ d))) + words[4];          a = a << 3 | a >>> 29;
        d += (c ^ (a & (b ^ c))) + words[5];          d = d << 7 | d >>> 25;
        c += (b ^ (d & (a ^ b))) + words[6];          c = c << 11 | c >>> 21;
        b += (a ^ (c & (d ^ a))) + words[7];          b = b << 19 | b >>> 13;
        a += (d ^ (b & (c ^ d))) + words[8];          a = a << 3 | a >>> 29;
        d += (c ^ (a & (b ^ c))) + words[9];          d = d << 7 | d >>> 25;
        c += (b ^ (d & (a ^ b))) + words[10];         c = c << 11 | c >>> 21;
        b += (a ^ (c & (d ^ a))) + words[11];         b = b << 19 | b >>> 13;
        a += (d ^ (b & (c ^ d))) + words[12];         a = a << 3 | a >>> 29;
        d += (c ^ (a & (b ^ c))) + words[13];         d = d << 7 | d >>> 25;
        c += (b ^ (d & (a ^ b))) + words[14];         c = c << 11 | c >>> 21;
        b += (a ^ (c & (d ^ a))) + words[15];         b = b << 19 | b >>> 13;

        // Round 2: majority function
        a += ((b & c) | (b & d) | (c & d)) + words[0] + 0x5A827999;    a = a << 3 | a >>> 29;
        d += ((a & b) | (a & c) | (b & c)) + words[4] + 0x5A827999;    d = d << 5 | d >>> 27;
        c += ((d & a) | (d & b) | (a & b)) + words[8] + 0x5A827999;    c = c << 9 | c >>> 23;
        b += ((c & d) | (c & a) | (d & a)) + words[12] + 0x5A827999;    b = b << 13 | b >>> 19;
        a += ((b & c) | (b & d) | (c & d)) + words[1] + 0x5A827999;    a = a << 3 | a >>> 29;
        d += ((a & b) | (a & c) | (b & c)) + words[5] + 0x5A827999;    d = d << 5 | d >>> 27;
        c += ((d & a) | (d & b) | (a & b)) + words[9] + 0x5A827999;    c = c << 9 | c >>> 23;
        b += ((c & d) | (c & a) | (d & a)) + words[13] + 0x5A827999;    b = b << 13 | b >>> 19;
        a += ((b & c) | (b & d) | (c & d)) + words[2] + 0x5A827999;    a = a << 3 | a >>> 29;
        d += ((a & b) | (a & c) | (b & c)) + words[6] + 0x5A827999;    d = d << 5 | d >>> 27;
        c += ((d & a) | (d & b) | (a & b)) + words[10] + 0x5A827999;   c = c << 9 | c >>> 23;
        b += ((c & d) | (c & a) | (d & a)) + words[14] + 0x5A827999;   b = b << 13 | b >>> 19;
        a += ((b & c) | (b & d) | (c & d)) + words[3] + 0x5A827999;    a = a << 3 | a >>> 29;
        d += ((a & b) | (a & c) | (b & c)) + words[7] + 0x5A827999;    d = d << 5 | d >>> 27;
        c += ((d & a) | (d & b) | (a & b)) + words[11] + 0x5A827999;   c = c << 9 | c >>> 23;
        b += ((c & d) | (c & a) | (d & a)) + words[15] + 0x5A827999;   b = b << 13 | b >>> 19;

        // Round 3: parity function
        a += (b ^ c ^ d) + words[0] + 0x6ED9EBA1;     a = a << 3 | a >>> 29;
        d += (a ^ b ^ c) + words[8] + 0x6ED9EBA1;     d = d << 9 | d >>> 23;
        c += (d ^ a ^ b) + words[4] + 0x6ED9EBA1;     c = c << 11 | c >>> 21;
        b += (c ^ d ^ a) + words[12] + 0x6ED9EBA1;    b = b << 15 | b >>> 17;
        a += (b ^ c ^ d) + words[2] + 0x6ED9EBA1;     a = a << 3 | a >>> 29;
        d += (a ^ b ^ c) + words[10]  + 0x6ED9EBA1;   d = d << 9 | d >>> 23;
        c += (d ^ a ^ b) + words[6] + 0x6ED9EBA1;     c = c << 11 | c >>> 21;
        b += (c ^ d ^ a) + words[14] + 0x6ED9EBA1;    b = b << 15 | b >>> 17;
        a += (b ^ c ^ d) + words[1]  + 0x6ED9EBA1;     a = a << 3 | a >>> 29;
        d += (a ^ b ^ c) + words[9] + 0x6ED9EBA1;     d = d << 9 | d >>> 23;
        c += (d ^ a ^ b) + words[5] + 0x6ED9EBA1;     c = c << 11 | c >>> 21;
        b += (c ^ d ^ a) + words[13] + 0x6ED9EBA1;    b = b << 15 | b >>> 17;
        a += (b ^ c ^ d) + words[3] + 0x6ED9EBA1;      a = a << 3 | a >>> 29;
        d += (a ^ b ^ c) + words[11] + 0x6ED9EBA1;    d = d << 9 | d >>> 23;
        c += (d ^ a ^ b) + words[7] + 0x6ED9EBA1;      c = c << 11 | c >>> 21;
        b += (c ^ d ^ a) + words[15] + 0x6ED9EBA1;     b = b << 15 | b >>> 17;

        // int addition wraps modulo 2^32, which the running sum relies on.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
        // Emptying the buffer here lets both update and doFinal start filling the next block.
        bufferOffset = 0;
    }

    public byte[] doFinal() {
         // There is room for the marker byte because update never leaves 64 bytes buffered.
         block[bufferOffset++] = (byte)0x80;
         // The length needs bytes 56 to 63. With 60 bytes buffered, the marker lands at 60, so the
         // block is zero-filled and processed and the length goes into a second block. With 55
         // buffered, the marker ends at 56 and one block suffices.
         if (bufferOffset > 56) {
             while(bufferOffset < 64) {
                 block[bufferOffset++] = 0;
             }
             processBlock();
         }
         while(bufferOffset < 56) {
             block[bufferOffset++] = 0;
         }
         // message length in bits, little-endian
         long L = byteCount * 8;
         // Writes the length low byte first. For 3 input bytes, L is 24, so byte 56 becomes 0x18
         // and the rest become 0.
         while(bufferOffset < 64) {
             block[bufferOffset++] = (byte)(L & 0xff);
             L = L >>> 8;
         }
         // Eight shifts by 8 leave L at 0, so byteCount ends at zero.
         byteCount = L;
         processBlock();

         digest = new byte[16];
         // Each state word goes out low byte first, state[0] first, giving 16 bytes.
         for (int i = 0, k = 0; i < 4; i++) {
             digest[k++] = (byte)(state[i] & 0xff);
             digest[k++] = (byte)(state[i] >>> 8);
             digest[k++] = (byte)(state[i] >>> 16);
             digest[k++] = (byte)(state[i] >>> 24);
             state[i] = 0; // clear this out
         }
         return digest;
    }

    /** Copies the running state (as many words as this digest has) into another digest of the MD4 family. */
    public void copyTo(Md4Digest copy) {
        // Copies values into the arrays copy already owns, so both sides keep separate buffers.
        // words is not copied because processBlock rebuilds it from block.
        System.arraycopy(state, 0, copy.state, 0, state.length);
        System.arraycopy(block, 0, copy.block, 0, 64);
        copy.bufferOffset = bufferOffset;
        copy.byteCount = byteCount;
    }

    /** Reads the block as sixteen little-endian words. */
    public void loadWords() {
        // Builds the same little-endian words as the loop in processBlock, masking each byte
        // before shifting.
        for (int i = 0; i < 16; i++) {
            words[i] = (block[i * 4] & 0xff) | (block[i * 4 + 1] & 0xff) << 8
                    | (block[i * 4 + 2] & 0xff) << 16 | (block[i * 4 + 3] & 0xff) << 24;
        }
    }
}
