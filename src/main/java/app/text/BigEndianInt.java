/*
 * Turns the collected bytes into a signed big-endian int once decoding completes, and writes that
 * value back out through a BitWriter.
 */
package app.text;

public class BigEndianInt extends BaseCodec {
    public int value;

    public BigEndianInt() {
        super();
        this.offset = 2;
    }

    @Override
    public void onComplete() {
        if (length > 4) {
            throw new ProtocolException(null, 446, StringDecoder.unscrambleString("", 147, 15, 47));
        }
        // Sign-extend from the first byte, then shift in each byte big-endian.
        value = (super.value[0] & 0x80) != 0 ? -1 : 0;
        // Bytes FF 7F: value starts at -1, stays -1 after FF, then becomes -256 | 0x7F = -129.
        for (int i = 0; i < length; i++) {
            value <<= 8;
            value |= super.value[i] & 0xff;
        }
    }

    @Override
    public void writeTo(BitWriter out) {
        out.writeInteger(value, offset);
    }
}
