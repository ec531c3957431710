/*
 * Parses typed, length-prefixed messages from a read buffer. A packed type and a packed payload
 * length come first, the type picks a subclass, and the consumed bytes are removed from the front
 * of the buffer.
 */
package app.text;

public class Message3 {
  public byte[] data;
  public long size;

  /**
   * Returns null and restores the position when fewer than two bytes remain, a header fails to
   * decode, or the payload is incomplete, so the caller can retry once more data arrives.
   */
  public static Message3 readFrom(ReadResultImpl buf) {
    int origPos = buf.position;
    if (buf.remaining() < 2) {
      return null;
    }
    int msgType;
    int payloadLength;
    try {
      msgType = (int) buf.readPackedLong((int[]) null);
      payloadLength = (int) buf.readPackedLong((int[]) null);
    } catch (Exception ej) {
      buf.position = origPos;
      return null;
    }
    if (buf.remaining() < payloadLength) {
      buf.position = origPos;
      return null;
    }
    Message3 msg = null;
    switch (msgType) {
    case 0:
      msg = new StatusMessage();
      break;
    case 1:
      msg = new DataMessage();
      break;
    case 3:
      msg = new Counter();
      break;
    case 4:
      msg = new SizeMessage();
      break;
    case 5:
      msg = new Request();
      break;
    case 7:
      msg = new Bookmark();
      break;
    case 13:
      msg = new LongRecord();
      break;
    default:
      // Unknown type: skip its payload and try the next message
      if (payloadLength > 0) {
        buf.readBytes(payloadLength);
      }
      // The skipped bytes are dropped before recursing, so a failed retry rewinds only to the next
      // message, not back to the unknown one.
      buf.removeBytes(0, buf.position);
      buf.position = 0;
      return readFrom(buf);
    }
    msg.data = ByteUtil.copy(buf.readBytes(payloadLength));
    if (msg.data.length > 0) {
      // flush is a hook that subclasses can override to parse data; it runs only for a non-empty
      // payload.
      msg.flush();
    }
    buf.removeBytes(0, buf.position);
    buf.position = 0;
    return msg;
  }

  public void reset() {
  }

  public void setData(byte[] b) {
    if (b == null) {
      this.data = LineConstants.EMPTY_BYTES;
      return;
    }
    this.data = ByteUtil.copy(b);
  }

  public Message3() {
    this.size = 0;
    this.data = LineConstants.EMPTY_BYTES;
  }

  public void flush() {
  }
}
