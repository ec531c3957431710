package app.text;

/**
 * Processes the bytes of an array.
 */
public abstract class ByteProcessor {
    
    public abstract void process(final byte[] ba);
    
}
