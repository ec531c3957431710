/*
 * Interface for a component that holds EC key data, with methods to derive keys and secrets from
 * supplied inputs, check tags and signatures, and reset; most of its methods may throw
 * CryptoException.
 */
package app.text;

public interface Response
{
    boolean verifyTag(byte[] key, byte[] tag, boolean verifying, byte[] verifyData) throws CryptoException;
    
    byte[] deriveKey(EcKeyData keyData, int keyLamps, byte[] signature, byte[] secret, byte[] salt) throws CryptoException;
    
    byte[] deriveSecret(EcKeyData keyData, String algorithm, byte[] key, byte[] verifyData, byte[] secret, byte[] signature, byte[] certificate) throws CryptoException;
    
    boolean verify(byte[] key, byte[] signature) throws CryptoException;
    
    EcKeyData getKeyData();
    
    void setKey(EcKeyData keyData) throws CryptoException;
    
    void reset();
}
