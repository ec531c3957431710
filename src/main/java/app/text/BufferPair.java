/*
 * Pairs two text buffers; isEmpty is true only when both are zero-length, so text in either makes
 * it non-empty.
 */
package app.text;

/**
 * Holds a pair of text buffers.
 */
public class BufferPair extends BaseConfig {
    
    public TextBuffer first = new TextBuffer();
    public TextBuffer second = new TextBuffer();
    
    public BufferPair() {}
    
    public boolean isEmpty() {
        if (first.buffer.length() == 0 && second.buffer.length() == 0)
        	return true;
        
        return false;
    }
}
