package app.text;

/** Bit-level and byte-level reader over a byte buffer. */
public class BitReader {
    public byte[] buffer;
    public int pos;
    public int limit;
    public int bitBuffer;
    public int bitCount;

    public BitReader() {
        pos = 0;
        limit = 0;
        bitBuffer = 0;
        bitCount = 0;
    }

    /** Approximate number of bytes remaining. */
    public int available() {
        return (limit - pos) + (bitCount >> 3);
    }

    /** Read bytes from the stream. Drains buffered bits first. */
    public int readBytes(byte[] dest, int offset, int want) {
        int got = 0;
        while (bitCount > 0 && want > 0) {
            dest[offset] = (byte) bitBuffer;
            bitBuffer = bitBuffer >> 8;
            bitCount -= 8;
            want--;
            got++;
            offset++;
        }
        if (want == 0) return got;
        int remaining = limit - pos;
        if (want > remaining) want = remaining;
        System.arraycopy(buffer, pos, dest, offset, want);
        pos += want;
        got += want;
        // keep alignment to 16-bit boundary
        if (((pos - limit) & 1) != 0) {
            bitBuffer = buffer[pos++] & 0xFF;
            bitCount = 8;
        }
        return got;
    }

    /** Skip n bits from the buffer. Caller must have already peeked. */
    public void skipBits(int n) {
        bitBuffer = bitBuffer >> n;
        bitCount -= n;
    }

    /** Peek n bits and return value. Returns -1 if insufficient. */
    public int peekBits(int n) {
        if (bitCount < n) {
            if (pos == limit) return -1;
            if (pos == limit - 1) {
                if (bitCount + 8 < n) return -1;
                bitBuffer |= (buffer[pos++] & 0xFF) << bitCount;
                bitCount += 8;
            } else {
                bitBuffer |= ((buffer[pos++] & 0xFF) | ((buffer[pos++] & 0xFF) << 8))
                        << bitCount;
                bitCount += 16;
            }
        }
        return bitBuffer & ((1 << n) - 1);
    }

    /** Read n bits from the buffer. */
    public int readBits(int n) {
        int val = peekBits(n);
        if (val != -1) {
            bitBuffer = bitBuffer >> n;
            bitCount -= n;
        }
        return val;
    }

    /** Consume exactly n bits. */
    public int consumeBits(int n) {
        int val = peekBits(n);
        if (val != -1) {
            bitBuffer = bitBuffer >> n;
            bitCount -= n;
        }
        return val;
    }
}
