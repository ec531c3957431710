package app.text;

public class ReadResultImpl extends LengthCodec {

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
            return (value << 56) | readUnsigned(7);
        }
        throw new ProtocolException(null, -1, StringDecoder.unscrambleString("", 4566, 41, 104));
    }

  @Override
  public void reset() {
    this.limit = 0;
    this.position = 0;
  }

  // Writes v, then the byte width chosen for tag (1, 2, 4 or 8 for up to 6, 14, 30 or 62 bits), then tag.
  public void writeTaggedVarint(long v, long tag) {
    writeLength(v);

    int taglen;
    if (tag >= 0L && tag <= 63L) taglen = 1;
    else if (tag >= 0L && tag <= 16383L) taglen = 2;
    else if (tag >= 0L && tag <= 1073741823L) taglen = 4;
    else {
      if (tag < 0L || tag > 4611686018427387903L)
        throw new ProtocolException(null, -1, StringDecoder.unscrambleString("", 4534, 32, 20));
      taglen = 8;
    }

    writeLength((long) taglen);
    writeLength(tag);
  }

  public ReadResultImpl() {};
  public ReadResultImpl(byte[] bytes) { super(bytes); }

  // The varint writer under the names callers use.
  public void writeLong(long value) {
    writeLength(value);
  }

  public void writeVarint(long value) {
    writeLength(value);
  }
}
