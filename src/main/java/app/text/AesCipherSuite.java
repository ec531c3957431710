/*
 * Sets up a cipher component with fixed sizes and builds its encryption and decryption engines.
 * The constructor sets the size fields inherited from BaseComponent. generateKey and generateIv
 * fill the key and IV with random bytes sized from those fields. The two build methods pass the
 * key, the IV, the rounds and parallelism values and two derived lengths to AesCipher for
 * decryption and to KeyExpansionMode for encryption.
 */
package app.text;

public class AesCipherSuite extends BaseComponent
{
    public AesCipherSuite()
    {
        this.ivSizes = new IntTriple[] { new IntTriple(128, 256, 64) };
        this.keySizes = new IntTriple[] { new IntTriple(128, 256, 64) };
        this.keySize = 128;
        this.blockBits = 128;
        this.ivSize = 256;
        this.rounds = 1;
        this.parallelism = 1;
    }

    @Override
    public CipherTransform2 buildDecryptEngine(byte[] key, byte[] iv)
    {
        int keyLength = this.ivSize / 8;
        int blockLength = this.blockBits;
        return new AesCipher(key, iv, this.rounds, this.parallelism, keyLength, blockLength);
    }

    @Override
    public void generateIv()
    {
        // ivSize is in bits, so the default of 256 gives a 32-byte IV.
        int ivLength = this.ivSize / 8;
        byte[] ivBytes = SecureRandomSource.randomBytes(ivLength);
        setIv(ivBytes);
    }

    @Override
    public CipherTransform2 buildEncryptEngine(byte[] key, byte[] iv)
    {
        int keyLength = this.ivSize / 8;
        int blockLength = this.blockBits;
        return new KeyExpansionMode(key, iv, this.rounds, this.parallelism, keyLength, blockLength);
    }

    @Override
    public void generateKey()
    {
        // keySize is in bits, so the default of 128 gives a 16-byte key.
        int keyLength = this.keySize / 8;
        byte[] keyBytes = SecureRandomSource.randomBytes(keyLength);
        setKey(keyBytes);
    }
}
