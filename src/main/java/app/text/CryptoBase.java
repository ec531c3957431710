package app.text;

/** Base of the public-key algorithms: the key sizes they take and the size of the key they hold. */
public class CryptoBase {
    public IntTriple[] triples;
    public int count;
}
