/*
 * Declares a sink taking whole byte buffers, or a size with a path.
 */
package app.text;

public interface OutputSink {
    public void append(byte[] buffer);
    public void write(byte[] buffer);
    public void write(int size, String path);
}
