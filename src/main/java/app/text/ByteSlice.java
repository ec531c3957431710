package app.text;

public class ByteSlice {
    
    public byte[] data;
    public int offset = 0;
    
    public ByteSlice() {}
}
