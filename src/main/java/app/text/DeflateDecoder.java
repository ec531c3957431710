/*
 * Decompresses DEFLATE-format data a piece at a time. setInput feeds compressed bytes into a
 * BitReader. decode advances a state machine through block headers, stored blocks and
 * Huffman-coded blocks, writing the decoded bytes into a circular OutputWindow, and inflate copies
 * them from that window to the caller. The state, mode, storedLength, copyLength, copyDistance and
 * extraBits fields record where decoding stopped when input ran out, so a later call resumes
 * mid-block or even mid-match. Callers supply more input when needsInput reports true and stop
 * when isFinished does.
 */
package app.text;

public class DeflateDecoder
{
    // States
    private static final int HEADER = 0;
    /**
     * Stored-block sub-states: read LEN, read and check NLEN, then copy the raw bytes; decode
     * falls through them in order when input allows.
     */
    private static final int STORED_BLOCK_0 = 1;
    private static final int STORED_BLOCK_1 = 2;
    private static final int STORED_BLOCK_2 = 3;
    /**
     * The dynamic table header is being read by dynamicReader.
     */
    private static final int DYNAMIC_HEADER = 6;
    private static final int BLOCK_DECODE = 8;
    private static final int FINISHED = 7;

    // Decode modes
    private static final int LITERAL = 10;
    /**
     * Steps inside a match, kept in mode so that a match interrupted by missing input resumes at
     * the same step.
     */
    private static final int MATCH_LENGTH = 11;
    private static final int MATCH_DISTANCE = 12;
    private static final int MATCH_DIST_EXTRA = 13;

    /**
     * Indexed by length code minus 257; the base plus the value of the extra bits gives the match
     * length.
     */
    public static int[] LENGTH_BASE = new int[29];
    public static int[] LENGTH_EXTRA = new int[29];
    /**
     * Indexed by distance code; only entries 0 to 29 are filled and accepted.
     */
    public static int[] DIST_BASE = new int[32];
    public static int[] DIST_EXTRA = new int[32];

    public int state;
    /**
     * Set from the first header bit and checked before the next header is read, so decoding ends
     * after that block.
     */
    public boolean lastBlock;

    public BitReader input;
    public OutputWindow window;
    /**
     * totalIn counts the new bytes given to setInput; totalOut counts the bytes inflate has
     * delivered and bounds how far back a match may reach.
     */
    public int totalIn;
    public int totalOut;

    /**
     * Bytes still to copy from the current stored block.
     */
    public int storedLength;

    /**
     * Pending match, carried across calls while its extra bits or its distance are not yet
     * readable.
     */
    public int copyLength;
    public int copyDistance;

    public HuffmanDecoder literalTree;
    public HuffmanDecoder distanceTree;
    public DeflateDecoder2 dynamicReader;

    /**
     * Current step inside a Huffman block, one of the decode-mode constants.
     */
    public int mode;
    /**
     * Number of extra bits still to read for the pending length or distance.
     */
    public int extraBits;

    public DeflateDecoder()
    {
        this.extraBits = 0;
        this.copyLength = 0;
        this.copyDistance = 0;
        this.storedLength = 0;
        this.lastBlock = false;
        this.initTables();
        this.totalIn = 0;
        this.totalOut = 0;
        this.input = new BitReader();
        // The 32768-byte window matches the largest distance the tables can encode: 24577 + 8191 =
        // 32768.
        this.window = new OutputWindow(0x8000);
        this.state = HEADER;
    }

    /**
     * Copies up to len decoded bytes into b at off, calling decode whenever the window runs dry,
     * and returns how many bytes it copied. It returns fewer than len only when decode makes no
     * progress and the window is empty.
     */
    public int inflate(byte[] b, int off, int len)
    {
        // A non-positive len is rejected instead of returning 0.
        if (len <= 0)
        {
            throw new ProtocolException(null, 199, StringDecoder.unscrambleString("", 83, 34, 64));
        }
        int bytesCopied = 0;
        while (true)
        {
            // The undelivered bytes are the available bytes just before writePos.
            int start = this.window.writePos;
            int toCopy = this.window.available;

            // Take only the oldest len bytes when more are available
            if (len <= toCopy)
            {
                // Example: writePos 500, available 400 and len 100 give start 200, so bytes 100 to
                // 199, the oldest, are copied first.
                start = ((start - toCopy) + len) & this.window.mask;
                toCopy = len;
            }

            // Part that wraps around the end of the buffer
            int firstPart = toCopy - start;
            int dest;
            int rest;
            // A positive firstPart means the region begins before index 0, that is, firstPart
            // bytes before the buffer end. Example: size 32768, start 100 and toCopy 300 copy 200
            // bytes from 32568, then 100 bytes from 0.
            if (firstPart > 0)
            {
                System.arraycopy(this.window.buffer, this.window.size - firstPart, b, off, firstPart);
                dest = off + firstPart;
                rest = start;
            }
            else
            {
                dest = off;
                rest = toCopy;
            }
            // Copies the part that does not wrap, ending at start.
            System.arraycopy(this.window.buffer, start - rest, b, dest, rest);

            this.window.available -= toCopy;
            if (this.window.available < 0)
            {
                throw new ProtocolException(null, 199, StringDecoder.unscrambleString("", 0, 17, 83));
            }
            off += toCopy;
            bytesCopied += toCopy;
            this.totalOut += toCopy;
            len -= toCopy;

            if (len == 0)
            {
                // Decode ahead while the window is empty
                while (this.window.available <= 0 && this.decode())
                {
                    // Continue decoding
                }
                return bytesCopied;
            }

            // The request is not yet met, so the loop continues while decode makes progress or
            // undelivered bytes remain.
            if (!this.decode() && this.window.available <= 0)
            {
                break;
            }
        }
        return bytesCopied;
    }

    /**
     * Advances the state machine by one step. Returns true on progress, and false when more input
     * is needed or the stream has ended.
     */
    public boolean decode()
    {
        try
        {
            switch (this.state)
            {
                case HEADER:
                    // A new header is read only if the block just finished was not marked as the
                    // last one.
                    if (this.lastBlock)
                    {
                        this.state = FINISHED;
                        return false;
                    }
                    else
                    {
                        int bits = this.input.readBits(3);
                        // readBits gives -1 when too few bits are buffered; the state stays
                        // HEADER, so the same header is read again later.
                        if (bits == -1)
                        {
                            return false;
                        }
                        else
                        {
                            // Bit 0 is the last-block flag and bits 1 and 2 give the block type.
                            this.lastBlock = (bits & 1) == 1;
                            switch (bits >> 1)
                            {
                                case 0:
                                    // Stored block: drop the bits up to the next byte boundary
                                    this.input.bitBuffer = this.input.bitBuffer >> (this.input.bitCount & 7);
                                    // Clears the low three bits of bitCount to match the shift.
                                    // Example: bitCount 13 shifts out 5 bits and leaves 8.
                                    this.input.bitCount = 0xFFF8 & this.input.bitCount;
                                    this.state = STORED_BLOCK_0;
                                    break;
                                case 1:
                                    // Fixed Huffman
                                    byte[] codeLengths = new byte[288];
                                    // Fixed code lengths: symbols 0 to 143 use 8 bits, 144 to 255
                                    // use 9, 256 to 279 use 7 and 280 to 287 use 8.
                                    int i;
                                    for (i = 0; i < 144; i++)
                                    {
                                        codeLengths[i] = (byte)8;
                                    }
                                    while (i < 256)
                                    {
                                        codeLengths[i] = (byte)9;
                                        i++;
                                    }
                                    while (i < 280)
                                    {
                                        codeLengths[i] = (byte)7;
                                        i++;
                                    }
                                    while (i < 288)
                                    {
                                        codeLengths[i] = (byte)8;
                                        i++;
                                    }
                                    try
                                    {
                                        this.literalTree = new HuffmanDecoder(codeLengths);
                                    }
                                    catch (ProtocolException ex)
                                    {
                                        // A failure with code 101 leaves the tree null; any other
                                        // code propagates.
                                        if (ex.code == 101)
                                        {
                                            this.literalTree = null;
                                        }
                                        else
                                        {
                                            throw ex;
                                        }
                                    }

                                    // All 32 fixed distance codes are 5 bits long.
                                    byte[] distLengths = new byte[32];
                                    for (int j = 0; j < 32; j++)
                                    {
                                        distLengths[j] = (byte)5;
                                    }
                                    try
                                    {
                                        this.distanceTree = new HuffmanDecoder(distLengths);
                                    }
                                    catch (ProtocolException ex)
                                    {
                                        if (ex.code == 101)
                                        {
                                            this.distanceTree = null;
                                        }
                                        else
                                        {
                                            throw ex;
                                        }
                                    }

                                    this.mode = LITERAL;
                                    this.state = BLOCK_DECODE;
                                    break;
                                case 2:
                                    // Dynamic Huffman
                                    this.state = DYNAMIC_HEADER;
                                    // A fresh reader is made for each dynamic block header.
                                    this.dynamicReader = new DeflateDecoder2();
                                    break;
                                default:
                                    // Block type 3 is rejected.
                                    throw new ProtocolException(null, 101, StringDecoder.unscrambleString("", 0, 19, 118));
                            }
                            // Returning true makes the caller run decode again, now in the new
                            // state.
                            return true;
                        }
                    }

                case STORED_BLOCK_0:
                    // Reads LEN; on -1 the state stays STORED_BLOCK_0, so the read is retried
                    // later.
                    this.storedLength = this.input.readBits(16);
                    if (this.storedLength == -1)
                    {
                        return false;
                    }
                    this.state = STORED_BLOCK_1;
                    // fall through

                case STORED_BLOCK_1:
                    int nlen = this.input.readBits(16);
                    if (nlen == -1)
                    {
                        return false;
                    }
                    // NLEN must be the ones' complement of LEN. Example: LEN 5 requires NLEN
                    // 0xFFFA.
                    if (nlen != (this.storedLength ^ 0xFFFF))
                    {
                        throw new ProtocolException(null, 101, StringDecoder.unscrambleString("", 19, 11, 51));
                    }
                    this.state = STORED_BLOCK_2;
                    // fall through

                case STORED_BLOCK_2:
                    // Copies part of the stored data and returns how many bytes it took, so one
                    // block may span several calls.
                    int bytesRead = this.window.readStored(this.input, this.storedLength);
                    this.storedLength -= bytesRead;
                    if (this.storedLength == 0)
                    {
                        this.state = HEADER;
                        return true;
                    }
                    // Progress is reported only while unread input bytes remain.
                    return !(this.input.pos == this.input.limit);

                case DYNAMIC_HEADER:
                    // Once the table header has been read in full, both trees are built from its
                    // code lengths and block decoding starts in the same call.
                    if (this.dynamicReader.decode(this.input))
                    {
                        this.literalTree = new HuffmanDecoder(this.dynamicReader.literalBytes);
                        this.distanceTree = new HuffmanDecoder(this.dynamicReader.distanceBytes);
                        this.state = BLOCK_DECODE;
                        this.mode = LITERAL;
                        return this.decodeBlock();
                    }
                    return false;

                case BLOCK_DECODE:
                    return this.decodeBlock();

                // Stays finished; isFinished also waits until the window has been drained.
                case FINISHED:
                    return false;

                default:
                    throw new ProtocolException(null, 199, StringDecoder.unscrambleString("", 30, 22, 1));
            }
        }
        catch (Exception ex)
        {
            // Any exception from the steps above, including ProtocolExceptions with code 199, is
            // replaced by a new code-101 ProtocolException, so callers see a single code from
            // decode.
            throw new ProtocolException(null, 101, StringDecoder.unscrambleString("", 52, 31, 113));
        }
    }

    public boolean needsInput()
    {
        // pos equal to limit means every array byte has been taken, though bits already moved into
        // bitBuffer may still be decodable.
        return this.input.pos == this.input.limit;
    }

    /**
     * Appends compressed bytes to the reader. Bytes from an earlier call that are not yet consumed
     * are kept in front, so input can arrive in chunks of any size.
     */
    public void setInput(byte[] b, int off, int len)
    {
        int position = this.input.pos;
        int limit = this.input.limit;
        int newLen;

        if (position < limit)
        {
            // Prepend the bytes not consumed yet
            newLen = len + limit - position;
            // Example: pos 10, limit 14 and len 6 give a 10-byte array with the 4 leftover bytes
            // first and the 6 new bytes after them.
            byte[] buffer = new byte[newLen];
            System.arraycopy(this.input.buffer, position, buffer, 0, limit - position);
            System.arraycopy(b, off, buffer, this.input.limit - this.input.pos, len);
            // The merged array is now the source, starting at index 0.
            off = 0;
            b = buffer;
        }
        else
        {
            newLen = len;
        }

        int end = off + newLen;
        // Bounds are checked after merging, against the array that will be installed.
        if ((off < 0) || (end > b.length) || (off > end))
        {
            throw new ProtocolException(null, 199, StringDecoder.unscrambleString("", 0, 21, 68));
        }

        // Keep an even number of bytes in the buffer
        if ((newLen & 1) != 0)
        {
            // The odd byte goes straight into the bit buffer above the bits it already holds,
            // leaving an even byte count in the array.
            this.input.bitBuffer = ((b[off] & 0xFF) << this.input.bitCount) | this.input.bitBuffer;
            this.input.bitCount += 8;
            off++;
        }

        this.input.buffer = b;
        this.input.pos = off;
        this.input.limit = end;
        // Only the new bytes are counted, not the carried-over ones.
        this.totalIn += len;
    }

    /**
     * Decodes symbols of a Huffman block into the window until the block ends, input runs out, or
     * free space drops below 258 bytes, the longest possible match. Returns false only when input
     * is missing; mode then records the step to resume at.
     */
    public final boolean decodeBlock()
    {
        // Free space is the part of the window not holding undelivered bytes.
        int freeSpace = this.window.size - this.window.available;

        while (freeSpace >= 258)
        {
            int symbol;
            switch (this.mode)
            {
                case LITERAL:
                    while (true)
                    {
                        symbol = this.literalTree.decodeSymbol(this.input);
                        // Any bit above 0xFF marks a non-literal: the end code 256, a length code,
                        // or -1 for missing input.
                        if ((symbol & (~0xFF)) != 0)
                        {
                            break;
                        }
                        this.window.available++;
                        this.window.buffer[this.window.writePos] = (byte) symbol;
                        this.window.writePos = (this.window.writePos + 1) & this.window.mask;
                        // Stops before a following match could overwrite bytes not yet delivered.
                        if (--freeSpace < 258)
                        {
                            return true;
                        }
                    }
                    if (symbol == -1)
                    {
                        return false;
                    }
                    if (symbol == 256)
                    {
                        // End of block
                        this.state = HEADER;
                        return true;
                    }
                    // Length codes 257 to 285 map to table indexes 0 to 28. Example: code 266 is
                    // index 9, base 13 with 1 extra bit, giving length 13 or 14.
                    symbol -= 257;
                    if (symbol < 0 || symbol >= LENGTH_BASE.length)
                    {
                        throw new ProtocolException(null, 101, StringDecoder.unscrambleString("", 0, 19, 118));
                    }
                    this.copyLength = LENGTH_BASE[symbol];
                    this.extraBits = LENGTH_EXTRA[symbol];
                    this.mode = MATCH_LENGTH;
                    // fall through

                case MATCH_LENGTH:
                    if (this.extraBits > 0)
                    {
                        // If the extra bits are not yet readable, copyLength stays unchanged and
                        // mode stays MATCH_LENGTH, so the retry adds them only once.
                        symbol = this.input.peekBits(this.extraBits);
                        if (symbol < 0)
                        {
                            return false;
                        }
                        this.copyLength += symbol;
                        this.input.skipBits(this.extraBits);
                    }
                    this.mode = MATCH_DISTANCE;
                    // fall through

                case MATCH_DISTANCE:
                    symbol = this.distanceTree.decodeSymbol(this.input);
                    if (symbol == -1)
                    {
                        return false;
                    }
                    // Distance codes 30 and 31 are rejected.
                    if (symbol < 0 || symbol >= 30)
                    {
                        throw new ProtocolException(null, 101, StringDecoder.unscrambleString("", 0, 19, 118));
                    }
                    // Example: code 10 has base 33 and 4 extra bits, giving distances 33 to 48.
                    this.copyDistance = DIST_BASE[symbol];
                    this.extraBits = DIST_EXTRA[symbol];
                    this.mode = MATCH_DIST_EXTRA;
                    // fall through

                case MATCH_DIST_EXTRA:
                    if (this.copyLength > freeSpace)
                    {
                        return true;
                    }
                    if (this.extraBits > 0)
                    {
                        symbol = this.input.peekBits(this.extraBits);
                        if (symbol < 0)
                        {
                            return false;
                        }
                        this.copyDistance += symbol;
                        this.input.skipBits(this.extraBits);
                    }

                    int length = this.copyLength;
                    int distance = this.copyDistance;
                    // The distance must lie between 1 and the window size and reach no further
                    // back than the bytes produced so far, including those still in the window.
                    if (distance <= 0 || distance > this.window.size
                            || (long) distance > (long) this.totalOut + this.window.available)
                    {
                        throw new ProtocolException(null, 101, StringDecoder.unscrambleString("", 0, 19, 118));
                    }
                    this.window.available += length;
                    int writePos = this.window.writePos;
                    // Start of the source, wrapped into the buffer.
                    int copyPos = (writePos - distance) & this.window.mask;
                    int copyLimit = this.window.size - length;
                    // Fast path when neither the source nor the destination runs past the buffer
                    // end; writePos can then advance without wrapping.
                    if (copyPos <= copyLimit && writePos < copyLimit)
                    {
                        // The regions do not overlap, so a block copy gives the exact result.
                        if (length <= distance)
                        {
                            System.arraycopy(this.window.buffer, copyPos, this.window.buffer, writePos, length);
                            this.window.writePos += length;
                        }
                        else
                        {
                            // Overlapping copy, byte by byte
                            for (int i = 0; i < length; i++)
                            {
                                // Reading bytes this loop has just written repeats the pattern.
                                // Example: distance 1 and length 5 repeat the last byte five
                                // times.
                                this.window.buffer[this.window.writePos++] = this.window.buffer[copyPos + i];
                            }
                        }
                    }
                    else
                    {
                        // Copy wraps around the end of the buffer
                        for (int i = 0; i < length; i++)
                        {
                            // Each index wraps on its own, so copies that cross the buffer end or
                            // overlap both come out correctly.
                            this.window.buffer[this.window.writePos] = this.window.buffer[copyPos];
                            this.window.writePos = (this.window.writePos + 1) & this.window.mask;
                            copyPos = (copyPos + 1) & this.window.mask;
                        }
                    }
                    // The match is done; its length is subtracted from the free space and decoding
                    // returns to literals.
                    freeSpace -= this.copyLength;
                    this.mode = LITERAL;
                    break;

                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Fills the shared static tables. Each entry's base plus its extra-bit range runs straight
     * into the next entry; for example, index 8 (base 11, 1 bit) covers 11 and 12, and index 9
     * starts at 13. Every constructor runs this and rewrites the same values.
     */
    public void initTables()
    {
        // Initialize length tables
        LENGTH_BASE[0] = 3; LENGTH_EXTRA[0] = 0;
        LENGTH_BASE[1] = 4; LENGTH_EXTRA[1] = 0;
        LENGTH_BASE[2] = 5; LENGTH_EXTRA[2] = 0;
        LENGTH_BASE[3] = 6; LENGTH_EXTRA[3] = 0;
        LENGTH_BASE[4] = 7; LENGTH_EXTRA[4] = 0;
        LENGTH_BASE[5] = 8; LENGTH_EXTRA[5] = 0;
        LENGTH_BASE[6] = 9; LENGTH_EXTRA[6] = 0;
        LENGTH_BASE[7] = 10; LENGTH_EXTRA[7] = 0;
        LENGTH_BASE[8] = 11; LENGTH_EXTRA[8] = 1;
        LENGTH_BASE[9] = 13; LENGTH_EXTRA[9] = 1;
        LENGTH_BASE[10] = 15; LENGTH_EXTRA[10] = 1;
        LENGTH_BASE[11] = 17; LENGTH_EXTRA[11] = 1;
        LENGTH_BASE[12] = 19; LENGTH_EXTRA[12] = 2;
        LENGTH_BASE[13] = 23; LENGTH_EXTRA[13] = 2;
        LENGTH_BASE[14] = 27; LENGTH_EXTRA[14] = 2;
        LENGTH_BASE[15] = 31; LENGTH_EXTRA[15] = 2;
        LENGTH_BASE[16] = 35; LENGTH_EXTRA[16] = 3;
        LENGTH_BASE[17] = 43; LENGTH_EXTRA[17] = 3;
        LENGTH_BASE[18] = 51; LENGTH_EXTRA[18] = 3;
        LENGTH_BASE[19] = 59; LENGTH_EXTRA[19] = 3;
        LENGTH_BASE[20] = 67; LENGTH_EXTRA[20] = 4;
        LENGTH_BASE[21] = 83; LENGTH_EXTRA[21] = 4;
        LENGTH_BASE[22] = 99; LENGTH_EXTRA[22] = 4;
        LENGTH_BASE[23] = 115; LENGTH_EXTRA[23] = 4;
        LENGTH_BASE[24] = 131; LENGTH_EXTRA[24] = 5;
        LENGTH_BASE[25] = 163; LENGTH_EXTRA[25] = 5;
        LENGTH_BASE[26] = 195; LENGTH_EXTRA[26] = 5;
        LENGTH_BASE[27] = 227; LENGTH_EXTRA[27] = 5;
        // Length 258 is coded with no extra bits.
        LENGTH_BASE[28] = 258; LENGTH_EXTRA[28] = 0;

        // Initialize distance tables
        DIST_BASE[0] = 1; DIST_EXTRA[0] = 0;
        DIST_BASE[1] = 2; DIST_EXTRA[1] = 0;
        DIST_BASE[2] = 3; DIST_EXTRA[2] = 0;
        DIST_BASE[3] = 4; DIST_EXTRA[3] = 0;
        DIST_BASE[4] = 5; DIST_EXTRA[4] = 1;
        DIST_BASE[5] = 7; DIST_EXTRA[5] = 1;
        DIST_BASE[6] = 9; DIST_EXTRA[6] = 2;
        DIST_BASE[7] = 13; DIST_EXTRA[7] = 2;
        DIST_BASE[8] = 17; DIST_EXTRA[8] = 3;
        DIST_BASE[9] = 25; DIST_EXTRA[9] = 3;
        DIST_BASE[10] = 33; DIST_EXTRA[10] = 4;
        DIST_BASE[11] = 49; DIST_EXTRA[11] = 4;
        DIST_BASE[12] = 65; DIST_EXTRA[12] = 5;
        DIST_BASE[13] = 97; DIST_EXTRA[13] = 5;
        DIST_BASE[14] = 129; DIST_EXTRA[14] = 6;
        DIST_BASE[15] = 193; DIST_EXTRA[15] = 6;
        DIST_BASE[16] = 257; DIST_EXTRA[16] = 7;
        DIST_BASE[17] = 385; DIST_EXTRA[17] = 7;
        DIST_BASE[18] = 513; DIST_EXTRA[18] = 8;
        DIST_BASE[19] = 769; DIST_EXTRA[19] = 8;
        DIST_BASE[20] = 1025; DIST_EXTRA[20] = 9;
        DIST_BASE[21] = 1537; DIST_EXTRA[21] = 9;
        DIST_BASE[22] = 2049; DIST_EXTRA[22] = 10;
        DIST_BASE[23] = 3073; DIST_EXTRA[23] = 10;
        DIST_BASE[24] = 4097; DIST_EXTRA[24] = 11;
        DIST_BASE[25] = 6145; DIST_EXTRA[25] = 11;
        DIST_BASE[26] = 8193; DIST_EXTRA[26] = 12;
        DIST_BASE[27] = 12289; DIST_EXTRA[27] = 12;
        DIST_BASE[28] = 16385; DIST_EXTRA[28] = 13;
        // The largest distance is 24577 + 8191 = 32768, the window size.
        DIST_BASE[29] = 24577; DIST_EXTRA[29] = 13;
    }

    public boolean isFinished()
    {
        // True only once the last block is done and inflate has delivered every decoded byte.
        return this.state == FINISHED && this.window.available == 0;
    }
}
