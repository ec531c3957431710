package app.text;

/**
 * The base of the public-key engines that ServiceFactory.getConnection hands out: the key sizes
 * they take and the size of the key they hold.
 */
public class CryptoBase {
    public IntTriple[] triples;
    public int count;
}
