/*
 * Walks a header's optional fields, as chosen by a flag byte. Each copyOut call consumes the bytes
 * asked for by the previous pending value and then sets pending for the next step. A pending of
 * zero means the header is finished.
 */
package app.text;

public class StateDecoder extends InflateBuffer {
  public int state;
  public int flags;

  public StateDecoder() {
    this.flags = 0;
    this.state = 100;
    // Starts by asking for three bytes, which state 100 skips unread before it asks for the flag
    // byte.
    this.setPending(3);
    this.state = 100;
  }

  // Steps through the header fields selected by the flag byte; pending is the byte count needed next
  @Override
  public void copyOut(byte[] buf, int offset, int length) {
    switch (state) {
    case 100:
      state = 110;
      pending = 1;
      break;
    case 110:
      flags = buf[offset];
      state = 120;
      // The six bytes after the flag byte are skipped unread.
      pending = 6;
      break;
    case 120:
      // Fields are visited in the fixed order 4, 8, 16, 2, and each step jumps to the next set
      // bit. For example, flags 0x0A go 140 then 160.
      if ((flags & 4) != 0) {
        state = 130;
        pending = 2;
      } else if ((flags & 8) != 0) {
        state = 140;
        pending = 1;
      } else if ((flags & 16) != 0) {
        state = 150;
        pending = 1;
      } else {
        if ((flags & 2) != 0) {
          state = 160;
          pending = 2;
        } else {
          pending = 0;
        }
      }
      break;
    case 130:
      // This is a little-endian 16-bit length: bytes 0x05,0x01 give 5 + 256 = 261 bytes, which
      // state 131 skips.
      pending = (buf[offset] & 0xFF) + ((buf[offset + 1] & 0xFF) << 8);
      if (pending > 0) {
        state = 131;
      } else {
        if ((flags & 8) != 0) {
          state = 140;
          pending = 1;
        } else if ((flags & 16) != 0) {
          state = 150;
          pending = 1;
        } else {
          if ((flags & 2) != 0) {
            state = 160;
            pending = 2;
          } else {
            pending = 0;
          }
        }
      }
      break;
    case 131:
      pending = 0;
      if ((flags & 8) != 0) {
        state = 140;
        pending = 1;
      } else if ((flags & 16) != 0) {
        state = 150;
        pending = 1;
      } else {
        if ((flags & 2) != 0) {
          state = 160;
          pending = 2;
        } else {
          pending = 0;
        }
      }
      break;
    case 140:
      // Reads one byte at a time. A non-zero byte leaves state and pending as they are, so another
      // byte is requested; only a zero byte moves on.
      if ((byte) (buf[offset] & 0xFF) != 0) {
        break;
      }
      if ((flags & 16) != 0) {
        state = 150;
        pending = 1;
      } else {
        if ((flags & 2) != 0) {
          state = 160;
          pending = 2;
        } else {
          pending = 0;
        }
      }
      break;
    case 150:
      if ((byte) (buf[offset] & 0xFF) != 0) {
        break;
      }
      if ((flags & 2) != 0) {
        state = 160;
        pending = 2;
      } else {
        pending = 0;
      }
      break;
    case 160:
      // The two trailer bytes are consumed, not checked.
      pending = 0;
      break;
    }
  }
}
