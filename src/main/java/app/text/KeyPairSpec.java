package app.text;

/** What a key pair is to be made with (ServiceFactory.getKeySpec): the mechanism's name and the key size in bits. */
public class KeyPairSpec {
    public String mechanism;
    public int keySize;

    public KeyPairSpec(String mechanism) {
        this.mechanism = mechanism;
    }
}
