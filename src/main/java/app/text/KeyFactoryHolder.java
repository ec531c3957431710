/*
 * Base for holders of a key pair and a key size. Its helper looks up a java.security KeyFactory
 * and forces a fixed provider name when BaseSession.COMPLIANCE_MODE is set.
 */
package app.text;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;

public abstract class KeyFactoryHolder
{

    public PrivateKey privateKey;
    public PublicKey publicKey;
    public int keySize;

    public static KeyFactory getKeyFactory(String keyAlgorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException
    {
        String name = provider;
        if(BaseSession.COMPLIANCE_MODE == true)
        {
            name = NameIndex.ENCODED_TEXT;
        }
        // A null or empty name falls back to the default provider search; a named provider that is
        // not installed raises NoSuchProviderException.
        if(name != null && name.length() > 0)
        {
            return KeyFactory.getInstance(keyAlgorithm, name);
        }
        else
        {
            return KeyFactory.getInstance(keyAlgorithm);
        }
    }

    /**
     * Keys stay null and the size stays 0 until a subclass fills them.
     */
    public KeyFactoryHolder()
    {
        this.privateKey = null;
        this.publicKey = null;
        this.keySize = 0;
    }

    public abstract int getKeySize();

}
