/*
 * Declares what a key store back end offers: certificate, chain and key lookup by alias, adding
 * certificates and key entries, loading from a CertificateVerifyTask, and a size count.
 */
package app.text;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

public interface KeyStoreBackend {
    String decryptValue(String alias, byte[] config);
    String getAlias(String p);
    /**
     * Gives the chain as CryptoContext objects, while getCertificateChain gives JDK Certificate
     * objects.
     */
    CryptoContext[] getX509Chain(String alias);
    
    SecurityParameters getSecurityParameters(String p, byte[] data);
    Certificate[] getCertificateChain(String alias);
    PublicKey getPublicKey(String alias, byte[] config);
    void setKeyEntry(int in, byte[] config, String p);
    void addCertificate(X509Certificate cert);
    /**
     * Callers must handle all four checked key store and certificate exceptions.
     */
    void load(CertificateVerifyTask config) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateEncodingException;
    X509Certificate getCertificate();
    boolean containsAlias(String alias);
    PrivateKey getPrivateKey(String alias);
    int size();
}
