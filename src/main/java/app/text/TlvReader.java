/*
 * Reads tag-length-value records one after another from a byte array, moving a shared cursor
 * forward. readValue reads a one-byte tag and then calls readLength, which handles the short form,
 * the long form of up to eight bytes, and an indefinite form that it signals with -1. readBytes
 * checks each read against limit before copying, so a failed read leaves position where it was.
 */
package app.text;

public class TlvReader {

    public int limit = 0;
    public byte[] data;
    public int position;

    public TlvReader(byte[] data, int position) {
        this.data = data;
        this.position = position;
        // Reads never go past limit, which starts at the full array length.
        this.limit = data.length;
    }

    public final int readUnsignedByte() {
        byte[] unsignedByteBytes = this.readBytes(1);
        return unsignedByteBytes[0] & 0xFF;
    }

    public final byte[] readBytes(int length) {
        if ((this.limit - this.position) < length) {
            throw new ProtocolException(null, 447, StringDecoder.unscrambleString("", 513, 39, 95));
        }
        byte[] buffer = ByteUtil.copyRange(this.data, this.position, length);
        this.position += length;
        return buffer;
    }

    public long readLength() {
        int firstByte = this.readUnsignedByte();
        long length = 0L;
        // When the high bit is set, the low seven bits count the length bytes that follow. For
        // example, 0x82 0x01 0x00 gives 256.
        if ((firstByte & 0x80) > 0) {
            int numOfBytes = firstByte & 0x7F;
            if (numOfBytes == 0) {
                // Indefinite length form
                return -1L;
            } else if (numOfBytes > 8) {
                throw new ProtocolException(null, 446, StringDecoder.unscrambleString("", 697, 52, 111));
            } else {
                byte[] lengthBytes = this.readBytes(numOfBytes);
                for (int i = 0; i < numOfBytes; i++) {
                    // The length bytes are joined big-endian.
                    length = (length << 8) | (lengthBytes[i] & 0xFF);
                }
            }
        } else {
            // Short form covers lengths 0 to 127.
            length = (long) firstByte;
        }
        // Eight length bytes whose first byte is at least 0x80 shift into the sign bit, so the
        // result is negative and is rejected here.
        if (length < 0L) {
            throw new ProtocolException(null, 446, StringDecoder.unscrambleString("", 749, 52, 98));
        }
        return length;
    }

    public byte[] readValue() {
        int type = this.readUnsignedByte();
        long length = this.readLength();
        if (length == (long) -1) {
            // Indefinite length is accepted only when the tag's 0x20 bit is clear.
            if ((type & 0x20) != 0) {
                throw new ProtocolException(null, 446, StringDecoder.unscrambleString("", 969, 49, 105));
            } else {
                // Indefinite length: the value runs up to the two-byte 00 00 terminator
                for (int i = this.position; i < (this.limit - 1); i++) {
                    // The loop stops at limit-1 so that i+1 stays in range. The first 00 00 pair
                    // ends the value.
                    if ((this.data[i] == (byte) 0) && (this.data[i + 1] == (byte) 0)) {
                        byte[] value = this.readBytes(i - this.position);
                        // Consumes the two terminator bytes, which are not part of the returned
                        // value.
                        this.readBytes(2);
                        return value;
                    }
                }
                throw new ProtocolException(null, 446, StringDecoder.unscrambleString("", 584, 40, 68));
            }
        }
        // The length must fit in an int before it is passed to readBytes.
        if (length > (long) Integer.MAX_VALUE) {
            throw new ProtocolException(null, 446, StringDecoder.unscrambleString("", 1018, 46, 54));
        }
        return this.readBytes((int) length);
    }

}
