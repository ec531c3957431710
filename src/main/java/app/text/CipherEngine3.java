/*
 * Declares a cipher contract: parameters are held through setParams and getParams, and encryption,
 * decryption and tag verification take a mode and key spec, reporting failures as CryptoException.
 */
package app.text;

public interface CipherEngine3 {
    void reset();
    void setParams(RsaKeyParams params);
    boolean verify(byte[] in, byte[] tag, String mode, boolean rawOutput, String keySpec, int algId, boolean strict) throws CryptoException;
    byte[] encrypt(byte[] in, String mode, boolean rawOutput, String keySpec, int algId) throws CryptoException;
    byte[] encryptWithKey(byte[] in, boolean rawOutput, byte[] keyMaterial, String mode, String keySpec) throws CryptoException;
    RsaKeyParams getParams();
    byte[] decryptWithKey(byte[] in, boolean rawOutput, byte[] keyMaterial, String mode, String keySpec) throws CryptoException;
}
