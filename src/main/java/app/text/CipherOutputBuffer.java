/*
 * Runs bytes through a block cipher built by BaseComponent and exposes the result as a digest.
 * writeByte and update stage input in a one-block buffer and encrypt each full block over itself.
 * doFinal hands the last staged bytes to the cipher's doFinal and returns that output. reset
 * clears the buffer and builds a new cipher only when none exists or the current one reports not
 * ready, so construction, doFinal and an explicit reset all leave the object ready for new input.
 */
package app.text;

public class CipherOutputBuffer
    extends AbstractDigest
{

    /**
     * Source of the encrypting cipher; its blockBits also fixes the staging buffer size.
     */
    public BaseComponent engine;
    /**
     * Active encrypting cipher, replaced in reset only when it is missing or not ready.
     */
    public CipherTransform2 cipher;
    public byte[] iv, key;
    /**
     * Staging block; bufferPos counts its filled bytes, from 0 up to buffer.length inclusive.
     */
    public byte[] buffer;
    public int    bufferPos;

    public CipherOutputBuffer(BaseComponent cipher, byte[] key, byte[] iv, int padding, int bits)
    {
        super();
        // The padding argument is stored as digestBits. Rounds are forced to 1 and parallelism set
        // to bits before reset builds the first cipher.
        this.digestBits = padding;

        this.engine = cipher;
        this.engine.setRounds(1);
        this.engine.setParallelism(bits);
        this.key    = key;
        this.iv     = iv;

        buffer = new byte[engine.blockBits/8];

        reset();
    }

    public void writeByte(byte b)
        throws CryptoException
    {
        // A full buffer is encrypted only when another byte arrives, so the last full block stays
        // staged for doFinal.
        if (bufferPos == buffer.length)
        {
            try
            {
                cipher.processBlock(buffer, 0, buffer.length, buffer, 0);
            }
            catch (Exception e)
            {
                throw new CryptoException(e.toString());
            }

            bufferPos = 0;
        }

        buffer[bufferPos++] = b;
    }

    @Override
    public void reset()
    {
        bufferPos = 0;

        for (int i = 0; i < buffer.length; i++)
        {
            buffer[i] = 0;
        }
        
        if (cipher == null || !cipher.isReady())
        {
            this.cipher = engine.buildEncryptEngine(key, iv);
        }
    }

    @Override
    public void update(byte[] buffer, int start, int len)
    {
            int count = this.buffer.length - bufferPos;

            // Example with 16-byte blocks, bufferPos 10 and len 40: 6 bytes fill the buffer and it
            // is encrypted, the loop encrypts two more blocks (leaving 34, then 18 bytes), and the
            // final 2 bytes are staged, so bufferPos ends at 2.
            if (len > count)
            {
                System.arraycopy(buffer, start, this.buffer, bufferPos, count);

                try
                {
                    cipher.processBlock(this.buffer, 0, this.buffer.length, this.buffer, 0);
                }
                catch (Exception e)
                {
                    throw sneakyThrow(new CryptoException(e.toString()));
                }

                bufferPos = 0;

                len -= count;
                start += count;

                // The test is strictly greater, so an exact final block is staged instead of
                // encrypted. Each block's output overwrites the staging buffer.
                while (len > this.buffer.length)
                {
                    try
                    {
                        cipher.processBlock(buffer, start, this.buffer.length, this.buffer, 0);
                    }
                    catch (Exception e)
                    {
                        throw sneakyThrow(new CryptoException(e.toString()));
                    }

                    len -= this.buffer.length;
                    start += this.buffer.length;
                }
            }

            System.arraycopy(buffer, start, this.buffer, bufferPos, len);

            bufferPos += len;
    }

    @Override
    public byte[] doFinal()
    {
            byte[] out;

            try
            {
                out = cipher.doFinal(buffer, 0, bufferPos);
            }
            catch (Exception e)
            {
                throw sneakyThrow(new CryptoException(e.toString()));
            }

            int len = engine.blockBits/8;

            // When a full block was staged, only the first block-length bytes of the cipher output
            // are kept.
            if (bufferPos == len)
            {
                byte[] block = new byte[len];

                System.arraycopy(out, 0, block, 0, len);

                out = block;
            }

            // Clears the staged input so the next update starts a new message.
            reset();

            return out;
    }

    // Throws a checked exception from a method that does not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
        throws T
    {
        // The unchecked cast lets the exception propagate unchanged; the return type exists only
        // so callers can write throw.
        throw (T) thrown;
    }

}
