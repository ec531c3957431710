package nts;

public class ReadResultImpl extends BitBuffer {

  @Override
  public void reset() {
    this.size = 0;
    this.position = 0;
  }

  // Writes v, then the byte width chosen for tag (1, 2, 4 or 8 for up to 6, 14, 30 or 62 bits), then tag.
  public void writeTaggedVarint(long v, long tag) {
    writeVarint(v);

    int taglen;
    if (tag >= 0L && tag <= 63L) taglen = 1;
    else if (tag >= 0L && tag <= 16383L) taglen = 2;
    else if (tag >= 0L && tag <= 1073741823L) taglen = 4;
    else {
      if (tag < 0L || tag > 4611686018427387903L)
        throw new ProtocolException(null, -1, StringDecoder.unscrambleString("", 4534, 32, 20));
      taglen = 8;
    }

    writeVarint((long) taglen);
    writeVarint(tag);
  }

}
