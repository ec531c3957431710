package app.text;

import java.util.zip.Inflater;

/**
 * Holds an {@link java.util.zip.Inflater Inflater} for raw deflate data
 * together with an int state.
 */
public class InflaterHolder {
    
    public Inflater inflater;
    public int state;
    
    public InflaterHolder() {
        state = 0;
        inflater = new Inflater(true);
    }
}
