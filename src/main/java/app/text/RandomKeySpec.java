package app.text;

/** Cipher settings that make a key and an IV at random in their chosen sizes (keySize and ivSize bits). */
public abstract class RandomKeySpec extends BaseComponent {

    @Override
    public void generateKey() {
        setKey(SecureRandomSource.randomBytes(keySize / 8));
    }

    @Override
    public void generateIv() {
        setIv(SecureRandomSource.randomBytes(ivSize / 8));
    }
}
