/*
 * Holds a sequence number and a byte payload, and moves them to and from the inherited data array:
 * reset writes the sequence then the payload into data through setData, and flush reads a sequence
 * from data and takes every byte after it as the payload.
 */
package app.text;

public class Request extends Message3 {
  public long sequence;
  public byte[] payload;

  public Request() {
    // Sequence starts at -1 and payload at the shared empty array until set or read from data.
    this.sequence = -1L;
    this.payload = LineConstants.EMPTY_BYTES;
    this.size = 5L;
  }

  public String toString() {
    String prefix = "";
    String text = prefix + StringDecoder.unscrambleString("", 1049, 32, 19) + this.data.length;
    text = text + StringDecoder.unscrambleString("", 1081, 10, 15) + this.sequence;
    text = text + StringDecoder.unscrambleString("", 1091, 23, 76) + AsciiCodec.decode(this.payload);
    text = text + "";
    return "" + text;
  }

  @Override
  public void reset() {
    // Field order here, sequence before payload, is the order flush reads them back in.
    ReadResultImpl writer = new ReadResultImpl();
    writer.writeLong(this.sequence);
    writer.writeBytes(this.payload);
    this.setData(writer.toByteArray());
  }

  @Override
  public void flush() {
    ReadResultImpl reader = new ReadResultImpl(this.data);
    int[] scratch = null;
    // The scratch array is passed as null.
    this.sequence = reader.readPackedLong(scratch);
    // The payload is whatever follows the sequence number.
    this.payload = reader.readBytes(reader.remaining());
  }
}
