package app.text;

/** An RSA private key: n, e, d, p, q, d mod (p-1), d mod (q-1), q^-1 mod p, unsigned big-endian. */
public class Packet3 {
    public byte[] modulus;
    public byte[] publicExponent;
    public byte[] privateExponent;
    public byte[] primeP;
    public byte[] primeQ;
    public byte[] primeExponentP;
    public byte[] primeExponentQ;
    public byte[] crtCoefficient;
}
