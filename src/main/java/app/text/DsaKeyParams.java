package app.text;

/** A DSA private key: x, and the domain parameters p, q and g (unsigned big-endian). */
public class DsaKeyParams {
    public byte[] x;
    public byte[] p;
    public byte[] q;
    public byte[] g;
}
