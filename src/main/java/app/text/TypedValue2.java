/*
 * Converts a tagged value between its text form and encoded bytes, where the low four bits of the
 * tag select the kind. Kinds 1, 2 and 6 carry the text's bytes, kind 7 carries four numbers of one
 * byte each, and kind 0, on reading only, takes its text from a handshake record. writeTo builds
 * the body from text and, when the tag is nonzero, frames it with tag and length before handing it
 * to the writer. readValue hands parsing to a record codec, then fills text, offset, headerSize
 * and length from it.
 */
package app.text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

public class TypedValue2 extends BaseCodec {

    public String text = "";
    public int kind = 0;

    public TypedValue2() {
        // 160 is 0xA0, whose low four bits give kind 0.
        offset = 160;
    }

    @Override
    public void writeTo(BitWriter writer) {
        new Vector<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Kind is recomputed from the tag on every write, e.g. offset 0x87 gives kind 7, so a
        // value stored in kind beforehand is overwritten.
        this.kind = this.offset & 0xF;
        switch (this.kind) {
            case 1:
            case 2:
            case 6:
                // getBytes without arguments uses the platform default charset.
                byte[] bytes = this.text.getBytes();
                try {
                    body.write(bytes);
                } catch (IOException ex) {
                    throw new ProtocolException(ex, ProtocolException.messageOf(ex));
                }
                break;
            case 7:
                // four numeric parts, each packed into one byte
                String[] parts = AsciiCodec.split(this.text, "");
                if (parts.length != 4) {
                    throw new ProtocolException(0, this.text + StringDecoder.unscrambleString(
                            "",
                            849, 14, 79));
                }
                // Each part is parsed as a decimal int and only its low eight bits are kept, so
                // 300 becomes 44 and -1 becomes 255; a non-numeric part throws
                // NumberFormatException.
                byte[] address = new byte[]{(byte) (Integer.parseInt(parts[0]) & 0xFF),
                        (byte) (Integer.parseInt(parts[1]) & 0xFF), (byte) (Integer.parseInt(parts[2]) & 0xFF),
                        (byte) (Integer.parseInt(parts[3]) & 0xFF)};
                try {
                    body.write(address);
                } catch (IOException ex) {
                    throw new ProtocolException(ex, ProtocolException.messageOf(ex));
                }
                break;
            default:
                throw new ProtocolException(0, StringDecoder.unscrambleString(
                        "",
                        863, 15, 46) + (this.offset) + StringDecoder.unscrambleString(
                        "",
                        878, 15, 91));
        }
        ByteSlice slice = new ByteSlice();
        // With a nonzero tag the body is prefixed by the tag and the body length; with tag 0 the
        // bare body bytes are written.
        if (this.offset != 0) {
            ByteArrayOutputStream framed = new ByteArrayOutputStream();
            try {
                BitWriter.writeTagAndLength(framed, this.offset, body.size());
                framed.write(body.toByteArray());
                if (slice.padding != 0) {
                    framed.write(new byte[2]);
                }
                slice.data = framed.toByteArray();
            } catch (IOException ex) {
                throw new ProtocolException(ex, ProtocolException.messageOf(ex));
            }
        } else {
            slice.data = body.toByteArray();
            slice.padding = 0;
        }
        writer.writeBytes(slice);
    }

    @Override
    public int readValue(byte[] data, int pos) {
        if (pos >= data.length) {
            return pos;
        }
        // Only the low four bits of the first byte choose the codec, e.g. 0xA7 gives kind 7.
        this.kind = (data[pos] & 0xFF) & 0xF;
        BaseCodec codec = null;
        switch (this.kind) {
            case 0:
                codec = new HandshakeRecord();
                break;
            case 1:
            case 2:
            case 6:
                codec = new ByteArrayRecord();
                break;
            case 7:
                codec = new ByteArrayRecord();
                break;
            default:
                throw new ProtocolException(0, StringDecoder.unscrambleString("", 863, 15, 46) + (data[pos] & 0xFF)
                        + StringDecoder.unscrambleString("", 878, 15, 91));
        }
        // The stored tag keeps the kind and sets the high bit, so 0xA7 is stored as 0x87, while
        // the codec receives the full original byte.
        this.offset = this.kind | 128;
        codec.offset = (data[pos] & 0xFF);
        int end = codec.readValue(data, pos);
        // On incomplete input the starting position is returned unchanged and text keeps its
        // previous value.
        if (!codec.complete) {
            return pos;
        }
        // A kind 0 record whose header differs from the text header name falls into the first
        // branch and uses the record's value as text.
        if (this.kind != 0 || !((HandshakeRecord) codec).header.value.equals(FrameTypes.textHeaderName)) {
            if (this.kind == 7) {
                byte[] raw = codec.value;
                if (raw.length != 4) {
                    throw new ProtocolException(null, 446, StringDecoder.unscrambleString(
                            "",
                            893, 15, 94));
                }
                // Each byte is read unsigned, so 0xC0 gives 192, not -64.
                this.text = "" + (raw[0] & 0xFF) + "" + (raw[1] & 0xFF) + ""
                        + (raw[2] & 0xFF) + "" + (raw[3] & 0xFF);
            } else {
                this.text = new String(codec.value);
            }
        } else {
            // null-terminated text inside the handshake body
            byte[] raw = ((HandshakeRecord) codec).body.next.value;
            int len = 0;
            // Stops at the first zero byte; without one the whole array becomes text.
            while (len < raw.length && raw[len] != 0) {
                len++;
            }
            this.text = new String(raw, 0, len);
        }
        // Sizes are copied from the record codec before finishContent carries on from the codec's
        // end position.
        this.headerSize = codec.headerSize;
        this.length = codec.length;
        return finishContent(data, end);
    }
}
