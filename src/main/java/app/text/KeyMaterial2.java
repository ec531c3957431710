package app.text;

public class KeyMaterial2
{
    public byte[] clientIv = null;
    
    public byte[] serverIv = null;
    
    public byte[] serverKey = null;
    
    public byte[] sessionId = null;
    
    public byte[] clientKey = null;

    // DSA: p is clientIv, q exponent, g clientKey, y serverKey, x sessionId.
    public byte[] exponent = null;
    
    public KeyMaterial2()
    {
    }
}
