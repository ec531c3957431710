package app.text;

public class BitBuffer {

    public byte[] buffer = null;
    public int limit = 0;
    public ParserState codec = null;
    public int position = 0;

    public BitBuffer() {
        buffer = LineConstants.EMPTY_BYTES;
        limit = 0;
        position = 0;
        codec = createCodec();
    }

    public BitBuffer(int size) {
        this(new byte[size]);
        limit = 0;
    }

    public BitBuffer(byte[] buf) {
        this(buf, 0, buf.length);
    }

    public BitBuffer(byte[] buf, int off, int len) {
        this();
        setBuffer(buf, off, len);
    }

    public void setBuffer(byte[] buf, int off, int len) {
        if (off == 0 && len == buf.length) {
            buffer = buf;
            limit = buf.length;
        } else {
            buffer = ByteUtil.copyRange(buf, off, len);
            limit = buffer.length;
        }
    }

    public void ensureCapacity(int needed) {
        int pos = position + needed;
        if (pos > buffer.length) {
            byte[] temp = new byte[buffer.length + (pos - buffer.length)];
            System.arraycopy(buffer, 0, temp, 0, position);
            buffer = temp;
        }
    }

    public void removeBytes(int off, int len) {
        int end = off + len;
        if (end <= buffer.length) {
            byte[] temp = new byte[buffer.length - len];
            if (off > 0) {
                System.arraycopy(buffer, 0, temp, 0, off);
            }
            System.arraycopy(buffer, end, temp, off, temp.length - off);
            buffer = temp;
            position = buffer.length;
            limit = buffer.length;
            return;
        }
        throw new ProtocolException(null, 0, "");
    }

    public void skip(int n) {
        position += n;
    }

    public ParserState createCodec() {
        return new LongPacker();
    }

    public void reset() {
        buffer = LineConstants.EMPTY_BYTES;
        limit = 0;
        position = 0;
    }

    public byte readByte() {
        requireAvailable(1);
        byte[] buf = buffer;
        int pos = position;
        position = pos + 1;
        return buf[pos];
    }

    public void writeByte(byte val) {
        ensureCapacity(1);
        byte[] buf = buffer;
        int pos = position;
        position = pos + 1;
        buf[pos] = val;
        limit++;
    }

    public void writeByteValue(int v) {
        writeByte((byte) v);
    }

    public void requireAvailable(int needed) {
        if (needed < 0 || needed > limit - position) {
            throw new ProtocolException(null, 0, StringDecoder.unscrambleString(
                "",
                0, 17, 97));
        }
    }

    public short readShort() {
        return (short) ((int) readUnsigned(2));
    }

    public void writeShort(short val) {
        writeUnsigned((long) val, 2);
    }

    public void writeUint16(int val) {
        writeUnsigned((long) val, 2);
    }

    public final void writeUnsigned(long value, int width) {
        ensureCapacity(width);
        codec.writeValue(value, buffer, position, width);
        position += width;
        limit += width;
    }

    public void putShortAt(int idx, long value) {
        codec.writeValue(value, buffer, idx, 2);
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public void writeBytes(byte[] val) {
        writeBytesRange(val, 0, val.length);
    }

    public void writeBytesRange(byte[] val, int off, int len) {
        ensureCapacity(len);
        System.arraycopy(val, off, buffer, position, len);
        position += len;
        limit += len;
    }

    public void writeInt(int val) {
        writeUnsigned((long) val, 4);
    }

    public void writeUint24(int value) {
        writeUnsigned((long) value, 3);
    }

    public int remaining() {
        return limit - position;
    }

    public String readString() {
        int len = readInt();
        byte[] data = readBytes(len);
        return new String(data);
    }

    public int readInt() {
        return (int) readUnsigned(4);
    }

    public int readUint24() {
        return (int) readUnsigned(3);
    }

    // The length prefix counts bits; round up to whole bytes.
    public byte[] readMpint() {
        return readBytes((readInt() + 7) / 8);
    }

    public byte[] readRemaining() {
        return readBytes(limit - position);
    }

    public String readCString() {
        int end = position;
        while (end < limit && buffer[end] != 0) {
            end++;
        }
        if (end >= limit) {
            throw new ProtocolException(null, 0, StringDecoder.unscrambleString(
                "",
                17, 42, 44));
        }
        String s = new String(buffer, position, end - position);
        position = end + 1;
        return s;
    }

    public int readUint16() {
        return (int) (readUnsigned(2) & 0xffffL);
    }

    public void writeCString(String s) {
        byte[] raw = s.getBytes();

        int end = 0;
        while (end < raw.length && raw[end] != '\u0000') {
            end++;
        }
        writeBytesRange(raw, 0, end);
        writeByte((byte) 0);
    }

    public byte[] toByteArray() {
        if (limit == buffer.length) {
            return buffer;
        }
        return ByteUtil.copyRange(buffer, 0, limit);
    }

    public byte[] tailBytes(int off) {
        return ByteUtil.copyRange(buffer, off, limit - off);
    }

    public byte[] readBlob() {
        int len = readInt();
        return readBytes(len);
    }

    public byte[] readBytes(int n) {
        requireAvailable(n);
        byte[] temp = new byte[n];
        int avail = limit - position;
        int copyLen = Math.min(avail, n);
        System.arraycopy(buffer, position, temp, 0, copyLen);
        position += copyLen;
        return temp;
    }

    public long readUnsigned(int width) {
        requireAvailable(width);
        long val = codec.readValue(buffer, position, width);
        position += width;
        return val;
    }
}
