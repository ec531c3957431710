/*
 * Callback that accepts a slice of a byte array.
 */
package app.text;

public interface ChunkConsumer {
    void update(byte[] data, int offset, int length);
}
