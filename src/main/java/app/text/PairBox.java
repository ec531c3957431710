/*
 * Holds two SizeBox values that are written in order into an inner writer, flagged with offset
 * 0x30 and appended as one unit.
 */
package app.text;

public class PairBox extends BaseCodec {
    public SizeBox first = new SizeBox();
    public SizeBox second = new SizeBox();

    public PairBox() { offset = 0x30; }

    @Override
    public void writeTo(BitWriter encoder) {
        BitWriter inner = new BitWriter();
        first.writeTo(inner);
        second.writeTo(inner);
        inner.flags = offset;
        encoder.writeBytes(inner.encode());
    }

    @Override
    public int readContent(byte[] data, int offset) {
        // Reading can stop partway: if either value is still incomplete, the offset reached so far
        // is returned so a later call can resume. finishContent runs only after both values are
        // complete.
        int nextOffset = first.readValue(data, offset);
        if (!first.complete) {
            return nextOffset;
        } else {
            nextOffset = second.readValue(data, nextOffset);
            if (!second.complete) {
                return nextOffset;
            } else {
                return finishContent(data, nextOffset);
            }
        }
    }
}
