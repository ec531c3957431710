package app.text;

import lombok.SneakyThrows;

/**
 * Implementation of HMAC as described in RFC 2104.
 */
public abstract class AbstractHmac
    extends AbstractPayload
{

    /**
     * Hash instance for the inner hash.
     */
    public AbstractDigest innerHash;

    /**
     * Hash instance for the outer hash.
     */
    public AbstractDigest outerHash;

    /**
     * The algorithm to use for the HMAC.
     */
    public String algorithm;

    /**
     * Block size for the current algorithm in <b>bytes</b>
     */
    public int blockSize;

    /**
     * Buffer collecting input until a full block can be hashed.
     */
    public byte[] buffer;

    /**
     * The next position in the buffer to receive a character.
     */
    public int bufferOffset;

    /**
     * Used to keep track of what state the digest is in.
     */
    public boolean started;

    /**
     * Byte array containing the key material XORed
     * with the inner pad.
     */
    public byte[] innerPad;

    /**
     * Byte array containing the key material XORed
     * with the outer pad.
     */
    public byte[] outerPad;

    /**
     * Creates an instance of this class.
     *
     * @param algorithm Algorithm for using the HMAC
     * @param key Key to use for this HMAC
     */
    public AbstractHmac(
        String algorithm,
        byte[] key)
    {
        started = false;
        innerHash = outerHash = null;
        buffer = null;
        bufferOffset = 0;
        blockSize = 64;

        configureBlockSize(algorithm);
        initAlgorithm(algorithm);
        setData(key);
    }

    /**
     * Factory method for creating {@link AbstractDigest} instances.
     *
     * @param algorithm
     * @return An {@link AbstractDigest} implementation
     */
    public AbstractDigest createHash(String algorithm)
    {
        return ServiceFactory.instance.getDigest(algorithm);
    }

    /**
     * Reset the MAC to its initial state.
     * The key material will be preserved.
     */
    @Override
    public void reset()
    {
        started = false;
        bufferOffset = 0;
        innerHash.reset();
        outerHash.reset();
    }

    /**
     * Determines the block size to use for this digest.
     *
     * @param algorithm
     */
    @SneakyThrows
    public void configureBlockSize(String algorithm)
    {
        if ((algorithm.equalsIgnoreCase(StringDecoder.unscrambleString("", 111, 4, 45)))
                || (algorithm.equalsIgnoreCase(StringDecoder.unscrambleString("", 115, 6, 24)))
                || (algorithm.equalsIgnoreCase(StringDecoder.unscrambleString("", 121, 6, 30)))) 
        {
            blockSize = 64;
        } 
        else if (algorithm.equalsIgnoreCase(StringDecoder.unscrambleString("", 127, 6, 85))
                || algorithm.equalsIgnoreCase(StringDecoder.unscrambleString("", 133, 6, 87))) 
        {
            blockSize = 128;
        } 
        else if (algorithm.equalsIgnoreCase(StringDecoder.unscrambleString("", 139, 3, 87))
                || algorithm.equalsIgnoreCase(StringDecoder.unscrambleString("", 142, 9, 18))) 
        {
            blockSize = 64;
        } else
        {
            throw new CryptoException(StringDecoder.unscrambleString("", 151, 21, 55) + algorithm
                    + StringDecoder.unscrambleString("", 172, 18, 76));
        }

        innerPad = new byte[blockSize];
        outerPad = new byte[blockSize];
    }

    /**
     * Creates two AbstractHash instances for the inner and outer hash calculations.
     * The data for this digest will remain blank until setData() is called.
     *
     * @param algorithm
     */
    public void initAlgorithm(String algorithm)
    {
        this.algorithm = algorithm;
        innerHash = createHash(algorithm);
        outerHash = createHash(algorithm);
        started = false;

        // the digest length value is in bits, and the Hmac methods
        // work on an 8-bit boundary, so the output buffer is sized in bytes.
        this.digestBits = outerHash.digestBits;
        this.digest = new byte[digestBits / 8];

    }

    /**
     * Sets the data used to create this digest.  If this is called again
     * after initial data is set, the same Digest will be used again.
     *
     * @param data
     * <b>Note:</b> Passing a null value for the data argument will cause
     * this method to replace the current data with an empty byte array.
     */
    @Override
    @SneakyThrows
    public void setData(byte[] data)
    {
        if (started)
        {
            throw new CryptoException(StringDecoder.unscrambleString("", 190, 38, 103));
        }
        byte[] key;
        if(data == null) {
            key = new byte[0];
        }
        // if the key size is larger than the internal block size,
        // run it through the digest
        else if(data.length > blockSize) {
            key = innerHash.digest(data);
        } else {
            // standard case
            key = data.clone();
        }
        this.data = key;

        for(int i=0;i<blockSize;i++) {
            innerPad[i] = outerPad[i] = 0;
        }
        System.arraycopy(key, 0, innerPad, 0, key.length);
        System.arraycopy(key, 0, outerPad, 0, key.length);
        for(int i=0;i<blockSize;i++) {
            innerPad[i] ^= 0x36;
            outerPad[i] ^= 0x5c;
        }
    }

    @Override
    public void update(byte[] input, int inOff, int len)
    {
        if (!started) {
            innerHash.reset();
            innerHash.processBlock(innerPad, 0, blockSize, innerPad, 0);
            buffer = new byte[blockSize];
            started = true;
        }
        int rlen = 0;
        while (rlen < len) {
            int ilen = Math.min(buffer.length - bufferOffset, len - rlen);
            System.arraycopy(input, inOff + rlen, buffer, bufferOffset, ilen);
            bufferOffset += ilen;
            rlen += ilen;
            if (bufferOffset == buffer.length) {
                innerHash.processBlock(buffer, 0, buffer.length, buffer, 0);
                bufferOffset = 0;
            }
        }
    }

    @Override
    public byte[] doFinal() {
        if (!started) {
            update(LineConstants.EMPTY_BYTES, 0, 0);
        }
        innerHash.doFinal(buffer, 0, bufferOffset);
        bufferOffset = 0;
        started = false;
        
        byte[] tmp = innerHash.digest;
        outerHash.reset();
        outerHash.processBlock(outerPad, 0, blockSize, outerPad, 0);
        outerHash.doFinal(tmp, 0, tmp.length);
        System.arraycopy(outerHash.digest, 0, digest, 0, digestBits / 8);
        return digest;
    }
}
