/*
 * Configures a cipher component with 64-bit blocks and IVs. The constructor fills the size tables
 * and defaults. The generate methods draw random key or IV bytes sized from keyBits and ivBits.
 * The two build methods pass the key, IV and the round, parallelism and block settings to engine
 * objects.
 */
package app.text;

public class BlowfishSpec extends BaseComponent {

    public BlowfishSpec() {
        super();
        // The first value depends on BaseSession.ALLOW_SHORT_KEYS: 32 when it is set, 112
        // otherwise.
        keySizes = new IntTriple[] {
            new IntTriple(BaseSession.ALLOW_SHORT_KEYS ? 32 : 112, 448, 1)
        };
        ivSizes = new IntTriple[] {
            new IntTriple(64, 64, 0)
        };
        ivBits = 64;
        blockBits = 64;
        keyBits = 128;
        rounds = 1;
        parallelism = 1;
    }
	public CipherTransform2 buildDecryptEngine(byte[] key, byte[] iv) {
		return new FeistelBlockMode(key, iv, rounds, parallelism, blockBits);
	}
    /**
     * With keyBits at 128 this draws 16 random bytes and hands them straight to the inherited
     * setKey.
     */
    public void generateKey() { super.setKey(SecureRandomSource.randomBytes(keyBits/8)); }
	public void setKey(byte[] key) {
        super.setKey(key);
    }
    public void generateIv() { setIv(SecureRandomSource.randomBytes(ivBits/8)); }

    public CipherTransform2 buildEncryptEngine(byte[] key, byte[] iv) {
        return new BlockTableDecoder(key, iv, rounds, parallelism, blockBits);
    }

}
