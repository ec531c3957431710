package app.text;

/** The name SslConnection and EcPublicKeyImpl give CryptoContext. */
public class Directory extends CryptoContext {
    public Directory(int storeType, byte[] data, String password, String subject, byte[] thumbprint,
            String keyPassword) {
        super(storeType, data, password, subject, thumbprint, keyPassword);
    }
}
