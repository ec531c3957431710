package app.text;

/** An RSA private key: n, e, d, p, q, d mod (p-1), d mod (q-1), q^-1 mod p, unsigned big-endian. */
public class Packet3 {
    public byte[] version;
    public byte[] type;
    public byte[] flags;
    public byte[] length;
    public byte[] id;
    public byte[] nonce;
    public byte[] tag;
    public byte[] extra;
}
