/*
 * Serialises one flags byte, a four-byte crc, then dataBytes and extraBytes, each preceded by a
 * one-byte length, and reads the same layout back; writeTo and readFrom must keep the same field
 * order.
 */
package app.text;

public class TaggedRecord extends Packet {
    public byte[] dataBytes;
    public byte[] extraBytes;
    public long crc = 0;

    public TaggedRecord() {
        byte[] bArr = LineConstants.EMPTY_BYTES;
        this.dataBytes = bArr;
        this.extraBytes = bArr;
    }

    public void writeTo(ReadResultImpl readResultImpl) {
        readResultImpl.writeByte((byte) this.flags);
        readResultImpl.writeUnsigned(this.crc, 4);
        // Only the low eight bits of the length are written, so an array keeps its true length
        // only up to 255 bytes.
        readResultImpl.writeByte((byte) this.dataBytes.length);
        readResultImpl.writeBytes(this.dataBytes);
        readResultImpl.writeByte((byte) this.extraBytes.length);
        readResultImpl.writeBytes(this.extraBytes);
    }

    public void appendItems(StringBuilder sb) {
        // The text lists the crc, then extraBytes, then dataBytes, each after a label from
        // StringDecoder, which is the reverse of the wire order for the two arrays.
        sb.append(StringDecoder.unscrambleString("", 32, 6, 100) + AsciiCodec.encodeLong(this.crc, 4) + StringDecoder.unscrambleString("", 38, 7, 38) + ByteFormat.format(this.extraBytes) + StringDecoder.unscrambleString("", 45, 8, 72) + ByteFormat.format(this.dataBytes) + "");
    }

    public void readFrom(ReadResultImpl readResultImpl) {
        this.flags = readResultImpl.readByte() & 255;
        // The mask keeps the crc unsigned, so a raw read of -1 becomes 4294967295.
        this.crc = readResultImpl.readInt() & 4294967295L;
        int readByte = readResultImpl.readByte() & 255;
        // A zero length reads nothing and shares the EMPTY_BYTES instance.
        if (readByte == 0) {
            this.dataBytes = LineConstants.EMPTY_BYTES;
        } else {
            this.dataBytes = readResultImpl.readBytes(readByte);
        }
        int readByte2 = readResultImpl.readByte() & 255;
        if (readByte2 == 0) {
            this.extraBytes = LineConstants.EMPTY_BYTES;
        } else {
            this.extraBytes = readResultImpl.readBytes(readByte2);
        }
    }

    // The frames, as Packet prints them; appendItems above prints the header.
    public void appendBody(StringBuilder sb) {
        super.appendItems(sb);
    }
}
