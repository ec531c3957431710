/*
 * Reading marks the field complete and skips length bytes without examining the buffer.
 */
package app.text;

public class FixedWidthField extends BaseCodec {
    public FixedWidthField() {
        offset = 4;
    }

    @Override
    public int readContent(byte[] buffer, int position) {
        complete = true;
        return position + length;
    }
}
