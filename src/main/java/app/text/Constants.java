package app.text;

/**
 * Constants common to other classes.
 */
public abstract class Constants extends ReservedType {
    
    public static final int NONE;
    
    static {
        NONE = 0;
        StringDecoder.unscrambleString("", 0, 10, 84);
    }
    
    /**
     * Creates a Constants object (note that superclass constructor
     * is called first).
     */
    public Constants() {
        super();
    }
}
