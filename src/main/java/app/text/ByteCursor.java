/*
 * Holds a read position into a byte buffer, starting at zero over an empty buffer.
 */
package app.text;

public class ByteCursor {
    public int pos = 0;
    public byte[] buffer = LineConstants.EMPTY_BYTES;
}
