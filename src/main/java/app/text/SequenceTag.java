/*
 * Encodes and decodes a required integer followed by two optional integers tagged 128 and 129.
 * Each one is a BigEndianInt, and writing goes through an inner BitWriter whose encoded result is
 * appended to the outer writer.
 */
package app.text;

public class SequenceTag extends BaseCodec {
    public BigEndianInt optionalB;
    public BigEndianInt optionalA;
    public BigEndianInt primary = new BigEndianInt();

    public boolean hasMore(byte[] data, int i) {
        return canRead(data, i);
    }

    public SequenceTag() {
        // The 48 stored here is copied to the inner writer's flags in writeTo.
        this.offset = 48;
    }

    @Override
    public void writeTo(BitWriter bitWriter) {
        BitWriter bitWriter2 = new BitWriter();
        BigEndianInt bigEndianInt = this.primary;
        bitWriter2.writeInteger(bigEndianInt.value, bigEndianInt.tag);
        // Optional fields are written only when non-null, and their tag is forced to 128 or 129
        // first, so a field set by hand with another tag is still written under these tags.
        if (this.optionalA != null) {
            this.optionalA.tag = 128;
            bitWriter2.writeInteger(this.optionalA.value, 128);
        }
        if (this.optionalB != null) {
            this.optionalB.tag = 129;
            bitWriter2.writeInteger(this.optionalB.value, 129);
        }
        bitWriter2.flags = this.offset;
        bitWriter.writeBytes(bitWriter2.encode());
    }

    @Override
    public int readContent(byte[] bArr, int i) {
        // Fields are read in a fixed order, each only when the next byte matches its tag; input
        // beginning with 129 skips the primary and optionalA, leaves optionalA null and fills only
        // optionalB.
        if (hasMore(bArr, i) && (bArr[i] & 255) == 2) {
            i = this.primary.readValue(bArr, i);
        }
        if (hasMore(bArr, i) && readUnsignedByte(bArr, i) == 128) {
            BigEndianInt bigEndianInt = new BigEndianInt();
            this.optionalA = bigEndianInt;
            bigEndianInt.tag = 128;
            i = bigEndianInt.readValue(bArr, i);
        }
        if (hasMore(bArr, i) && readUnsignedByte(bArr, i) == 129) {
            BigEndianInt bigEndianInt2 = new BigEndianInt();
            this.optionalB = bigEndianInt2;
            bigEndianInt2.tag = 129;
            i = bigEndianInt2.readValue(bArr, i);
        }
        return finishContent(bArr, i);
    }
}
