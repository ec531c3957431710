package app.text;

import java.security.Key;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A MAC class for HMAC digests
 *
 */
public class HmacMac extends AbstractPayload {

    public String algorithm; // the JCA or JCE name of the algorithm
    public boolean initialized;

    // The crypto provider implementation
    public Mac mac = null;
    public Key key = null;

    /**
     * Create a new HMAC MAC using the specified algorithm.
     *
     * @param algorithm the HmacMac algorithm
     */
    public HmacMac(String algorithm) {

        this.algorithm = algorithm;
        initialized = false;
        digestBits = getDigestSize(algorithm);
        reset();
    }

    public static int getDigestSize(String algorithm) {
        if (AsciiCodec.isBlank(algorithm)) return -1;
        if (algorithm.endsWith(StringDecoder.unscrambleString("", 44, 4, 47))) return 160;
        if (algorithm.endsWith(StringDecoder.unscrambleString("", 48, 6, 13))) return 256;
        if (algorithm.endsWith(StringDecoder.unscrambleString("", 54, 6, 93))) return 224;
        if (algorithm.endsWith(StringDecoder.unscrambleString("", 60, 6, 71))) return 384;
        if (algorithm.endsWith(StringDecoder.unscrambleString("", 66, 6, 11))) return 512;
        if (algorithm.endsWith(StringDecoder.unscrambleString("", 72, 3, 8))) return 128;
        return -1;
    }

    /**
     * Reset the Mac digest
     */
    @Override
    public void reset() {
        try {
            try {
                mac = Mac.getInstance(algorithm, StringDecoder.unscrambleString("", 38, 6, 59));
            } catch (Exception e) {
                throw new CryptoException(e.getMessage());
            }
            initialized = false;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Update this Mac digest with data.
     *
     * @param in  a byte array with data to update the digest with.
     * @param off the offset within the array to start processing.
     * @param len the number of bytes to process.
     */
    @Override
    public void update(byte[] in, int off, int len) {
        try {
            if (!initialized) {
                initialized = true;
                try {
                    mac.init(key);
                } catch (Exception e) {
                    throw new CryptoException(e.getMessage());
                }
            }
            mac.update(in, off, len);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void setData(byte[] key) {
        try {
            if (initialized)
                throw new CryptoException(StringDecoder.unscrambleString("", 0, 38, 50));
            this.key = new SecretKeySpec(key, algorithm);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public byte[] doFinal() {
        // a message with no data still initialises the Mac with the key
        update(LineConstants.EMPTY_BYTES, 0, 0);
        initialized = false;
        return mac.doFinal();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
