/*
 * Feedback cipher mode with 8-byte blocks, whose block step runs BlockCore with a key schedule
 * expanded once in the constructor.
 */
package app.text;

public class ExpandedKeyMode
    extends FeedbackCipherMode
{
    public int[] expandedKey;


    public ExpandedKeyMode(byte[] keyBytes, byte[] iv, int blockSize, int cipherMode, int segmentSize)
    {
        super(iv, 8, 8, blockSize, cipherMode, segmentSize);
        this.expandedKey = BlockCore.expandKey(keyBytes);
        this.initialized = true;
    }


    @Override
    public void encryptBlock()
    {
        BlockCore.encrypt(block, expandedKey);
    }

}
