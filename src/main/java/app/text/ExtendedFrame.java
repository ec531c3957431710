/*
 * Parses and rebuilds a frame whose payload may begin with a one-byte length field, signalled by
 * bit 0x08 of minorVersion. parse runs the superclass parse and then reads payload; toBytes fills
 * payload and then delegates to the superclass serializer.
 */
package app.text;

public class ExtendedFrame extends Message2 {

  public int dataLength = 0;
  public byte[] data = null;

  @Override
  public void parse(byte[] buffer) {
    super.parse(buffer);
    BitBuffer bb = new BitBuffer(this.payload);
    int frameLength = this.size;
    if ((this.minorVersion & 0x08) == 0x08) {
      // The & 0xFF keeps the byte unsigned, so 0xC8 gives 200 rather than -56.
      this.dataLength = bb.readByte() & 0xFF;
      // Remove from framelength -1 (byte length), -(this.dataLength)
      frameLength = frameLength - 1 - this.dataLength;
      // Check if the extended frame has valid length
      if (this.dataLength >= this.size) {
        throw new ProtocolException(null, 1,
            StringDecoder.unscrambleString("", 24, 50, 13) + this.dataLength
            + StringDecoder.unscrambleString("", 74, 19, 65) + frameLength + "");
      }
    }
    // Without the 0x08 flag, frameLength is the whole size.
    this.data = bb.readBytes(frameLength);
  }

  @Override
  public byte[] toBytes() {
    BitBuffer bb = new BitBuffer();
    if (this.dataLength > 0 || (this.minorVersion & 0x08) == 0x08) {
      bb.writeByte((byte) dataLength);
      // Sets the flag so that parse reads the length byte back.
      this.minorVersion = this.minorVersion | 0x08;
    }
    bb.writeBytes(this.data);
    // Pad the frame with dataLength zero bytes
    if (this.dataLength > 0) {
      bb.writeBytes(new byte[dataLength]);
    }
    this.majorVersion = 0;
    this.payload = bb.toByteArray();
    return super.toBytes();
  }

  public boolean isFlagSet() {
    // Tests only bit 0x01 of minorVersion.
    return (this.minorVersion & 0x01) == 1;
  }
}
