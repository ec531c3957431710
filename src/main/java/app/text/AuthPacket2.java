package app.text;

/** A DSA private key: p, q, g, y, x, unsigned big-endian. */
public class AuthPacket2 {
    public byte[] kind;
    public byte[] iv;
    public byte[] payload;
    public byte[] key;
    public byte[] id;
}
