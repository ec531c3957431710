package app.text;

/** The name RsaSignatureVerifier gives IntTriple: a range of key sizes (first, last, step). */
public class KeySizeRange extends IntTriple {
    public KeySizeRange(int first, int last, int step) {
        super(first, last, step);
    }
}
