package app.text;

public class KeyMaterial2
{
    public byte[] clientIv = null;
    
    public byte[] serverIv = null;
    
    public byte[] serverKey = null;
    
    public byte[] sessionId = null;
    
    public byte[] clientKey = null;
    
    public KeyMaterial2()
    {
    }
}
