package app.text;

public class KeyMaterial2
{
    public byte[] p = null;
    
    public byte[] serverIv = null;
    
    public byte[] y = null;
    
    public byte[] x = null;
    
    public byte[] g = null;

    // DSA: the parameters p, q and g, the public value y and the private value x.
    public byte[] q = null;
    
    public KeyMaterial2()
    {
    }
}
