/*
 * Plain holder pairing an IV with key bytes; both fields start null and are set directly.
 */
package app.text;

public class KeyIvPair {
    public byte[] iv;
    public byte[] keyBytes;
}
