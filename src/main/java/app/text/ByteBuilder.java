package app.text;

/**
 * Builds a byte buffer from strings and byte arrays.
 */
public class ByteBuilder {
    
    /**
     * The underlying byte buffer.
     */
	public ByteBuilder2 buffer = new ByteBuilder2();
    
	/**
     * Instantiates a ByteBuilder object.
     */
    public ByteBuilder() {
    }
    
    /**
     * Returns true if the supplied parameter is a string holding the exact
     * same value as this buffer, if not the superclass method is called.
     *
     * @param anObject an object to compare
     *
     * @return true if the object is equal to this builder
     */
    @Override
    public boolean equals (Object anObject) {
        if (anObject instanceof String) {
            String s = anObject == null ? "" : (String)anObject;
            if (getText().equals(s)) return true;
            
            return false;
        }
        
        return super.equals(anObject);
    }
    
    /**
     * Alternative method for returning the underlying text value
     * of this buffer.
     *
     * @return the text value of the buffer
     */
    @Override
    public String toString() {
        return getText();
    }
        
    /**
     * Write the supplied value to this buffer.
     *
     * @param aString a value to write to the buffer
     */
    public int write(String aString) {
        if (aString != null) {
            buffer.append(AsciiCodec.toBytes(aString));
        }
        return 0;
    }
    
    /**
     * Write the supplied value to this buffer.
     *
     * @param someBytes bytes to write to the buffer.
     */
    public int write(byte[] someBytes) {
        if (someBytes != null)
            buffer.append(someBytes);
        
        return 0;
    }
    
    /**
     * Write the supplied number of bytes to this buffer.
     *
     * @param someBytes bytes to write to the buffer
     * @param size 	the number of bytes to write
     */
    public int write(byte[] someBytes, int size) {
        if (size > 0) buffer.append(someBytes, 0, size);
        return 0;
    }
    
    /**
     * Returns the text of this builder, decoded with the default charset.
     *
     * @return the text of the builder
     */
    public String getText() {
        byte[] bytes = buffer.toByteArray();
        return new String(bytes);
    }

    /**
     * Clear the buffer.
     */
    public int clear() {
        buffer.reset();
        return 0;
    }
    
    public int set(byte[] someBytes) {
        
        if (someBytes == null) {
            clear();
            return 0;
        }
        
        buffer.set(someBytes);
        return 0;
    }
}
