package app.text;

public class ByteSlice {
    
    public byte[] data;
    public int offset = 0;
    
    public ByteSlice() {}

    // Bytes of end-of-contents that follow data (0 or 2).
    public int padding = 0;
}
