package app.text;

/** How a BitBuffer reads and writes its fixed-width numbers. */
public abstract class ParserState {
    public abstract long readValue(byte[] data, int offset, int length);

    public abstract void writeValue(long value, byte[] data, int offset, int length);
}
