/*
 * Feedback mode with 8-byte blocks and a 32-word schedule from CipherModeB.expandKey. Modes 3, 4
 * and 6 pass workBlock to CipherModeB.encryptBlock. Other modes pack it into two little-endian
 * words, run decipherWords on them, and write them back the same way.
 */
package app.text;

public class XorBlockMode
    extends FeedbackMode
{
    public int[] expandedKey;

    public XorBlockMode(byte[] k, byte[] padding, int mode, int keySize, int block)
    {
        super(padding, 8, 8, mode, keySize, block);

        expandedKey = new int[32];

        CipherModeB.expandKey(k, 0, expandedKey);

        initialized = true;
    }

    @Override
    public void cipherBlock()
    {
        if (mode != 4 && mode != 3 && mode != 6)
        {
            byte[] data = workBlock;
            int[] schedule = expandedKey;
            int idx = 0;
            int[] block = new int[2];

            for (int i = 0; i < 2; i++)
            {
                int b1 = idx++;
                int b2 = idx++;
                int b3 = idx++;
                int b4 = idx++;

                // The masks drop sign extension from each byte. Example: bytes 01 02 03 04 give
                // 0x04030201.
                int val = (data[b1] & 0xFF) | (data[b2] << 8 & 0xFF00) | (data[b3] << 16 & 0xFF0000) | (data[b4] << 24 & 0xFF000000);

                block[i] = val;
            }

            CipherModeB.decipherWords(block, schedule);

            int i = 0;

            for (int k = 0; k < 2; k++)
            {
                int val = block[k];

                // Writes each word back lowest byte first, matching the packing above.
                int out = i++;
                data[out] = (byte)val;

                out = i++;
                data[out] = (byte)(val >>> 8);

                out = i++;
                data[out] = (byte)(val >>> 16);

                out = i++;
                data[out] = (byte)(val >>> 24);
            }
        }
        else
        {
            CipherModeB.encryptBlock(workBlock, expandedKey);
        }
    }
}
