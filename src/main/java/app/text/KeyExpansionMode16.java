/*
 * Feedback cipher mode with 16-byte blocks. AesCipher2.expandKey fills a 64-word schedule from the
 * whole key and sets the rounds used by encryptBlock.
 */
package app.text;

public class KeyExpansionMode16
    extends FeedbackCipherMode
{

    public int[] expandedKey;
    public int   rounds;

    public KeyExpansionMode16(byte[] keyBytes, byte[] padding, int keyLength, int mode, int keySize)
    {
        super(padding, 16, 16, keyLength, mode, keySize);
        this.expandedKey = new int[64];
        this.rounds = 10;
        // Overwrites the default of 10 with the count derived from the key.
        this.rounds = AesCipher2.expandKey(keyBytes, 0, keyBytes.length,
                                           this.expandedKey, new int[64]);

        this.initialized = true;
    }

    @Override
    public void encryptBlock()
    {
        AesCipher2.encrypt(this.block, this.expandedKey, this.rounds);
    }
}
