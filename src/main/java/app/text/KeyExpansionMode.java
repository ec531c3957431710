/*
 * Feedback cipher mode with a caller-chosen block size. CipherModeH.expandKey fills a 120-word key
 * schedule and returns the round count, and encryptBlock uses both.
 */
package app.text;

public class KeyExpansionMode
    extends FeedbackCipherMode
{
    public int[] expandedKey;
    public int rounds;

    public int blockSize;

    public KeyExpansionMode(byte[] keyBytes, byte[] iv, int cipherMode, int paddingType, int blockSize, int totalLength)
    {
        super(iv, blockSize, blockSize,  cipherMode, paddingType, totalLength);
        this.expandedKey = new int[120];
        // The default of 10 is always replaced by the value expandKey returns below.
        this.rounds      = 10;
        this.blockSize   = blockSize;
        // The second 120-word array is a scratch buffer passed to expandKey.
        rounds = CipherModeH.expandKey(keyBytes, blockSize, expandedKey, new int[120]);
        this.initialized = true;
    }


    @Override
    public void encryptBlock()
    {
        CipherModeH.encrypt(block, expandedKey, rounds, blockSize);
    }

}
