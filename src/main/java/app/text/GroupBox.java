/*
 * Encodes its TypedValue2 entries into an inner BitWriter, tags it with offset 0x30 as flags, and
 * appends the result to the outer encoder. newFrame supplies TypedValue2 entries when reading.
 */
package app.text;

public class GroupBox extends ChunkReader {
    public GroupBox() { offset = 0x30; }

    @Override
    public void writeTo(BitWriter encoder) {
        BitWriter inner = new BitWriter();
        // Write all values
        for (int i = 0 ; i < frames.size() ; i++) {
            // Any other entry type aborts the whole write with error code 222.
            if (!(frames.get(i) instanceof TypedValue2))
                throw new ProtocolException(null, 222,
                    StringDecoder.unscrambleString("", 813, 36, 63)
                );
            ((TypedValue2) frames.get(i)).writeTo(inner);
        }
        inner.flags = offset;
        encoder.writeBytes(inner.encode());
    }

    @Override
    public BaseCodec newFrame() {
        return new TypedValue2();
    }

}
