package nts;

public class ReadResultImpl extends BitBuffer {

    // The top two bits of the first byte give the encoded length (1, 2, 4 or 8 bytes).
    public long readPackedLong(int[] outConsumed) {
        long first = (long) (readByte() & 0xFF);
        int consumed = 1 << (((int) (first & 192)) >> 6);
        long value = first & 63;
        if (outConsumed != null && outConsumed.length > 0) {
            outConsumed[0] = consumed;
        }
        if (consumed == 1) {
            return value;
        }
        if (consumed == 2) {
            return (value << 8) | ((long) (readByte() & 255));
        }
        if (consumed == 4) {
            return (value << 24) | ((long) readUint24());
        }
        if (consumed == 8) {
            return (value << 56) | ((long) readUnsigned(7));
        }
        throw new ProtocolException(null, -1, StringDecoder.unscrambleString("", 4566, 41, 104));
    }
}
