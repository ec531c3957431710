/*
 * Appends fixed-width ASCII fields, left-padded, to the inherited buffer.
 */
package app.text;

public class PaddingWriter extends ByteBuilder {
    public int writePaddedInt(int i, int length, char padChar) {
        // 42 with length 5 and pad '0' gives "00042"; 1234567 with length 4 keeps "1234".
        writePaddedString("" + i, length, padChar);
        return 0;
    }

    // Left-pads with padChar up to length, truncating p to length.
    public int writePaddedString(String p, int length, char padChar) {
        int max = p.length();
        if (max > length) max = length;
        int i = length;
        while (i > max) {
            // The cast keeps only the pad char's low byte.
            buffer.append((byte)padChar);
            i--;
        }

        if (max > 0) buffer.append(AsciiCodec.toBytes(p.substring(0, max)));
        return 0;
    }
}
