package app.text;

/**
 * A cipher chosen by name: init picks the settings object, applies the option string, the key and IV, and builds
 * the engine that encrypts or decrypts.
 */
public abstract class CipherAdapter {
    public CipherParams cipher;
    public CipherTransform2 transform;
    public boolean encrypting;

    public abstract void init(String algorithm, byte[] key, byte[] iv, boolean encrypt, int rounds, int parallelism,
            String params) throws CryptoException;
}
