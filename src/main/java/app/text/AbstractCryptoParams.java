/*
 * Adds a table of key-size entries and a chosen key size to CryptoBase.
 */
package app.text;

public abstract class AbstractCryptoParams extends CryptoBase {
    public IntTriple[] keySizes;
    public int keySize;
}
