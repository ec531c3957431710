/*
 * Pairs a byte array with a separately stored int length.
 */
package app.text;

public class ByteSegment {
    public byte[] data;
    public int length;

}
