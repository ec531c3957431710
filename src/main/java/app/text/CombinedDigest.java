/*
 * Feeds every input range to two digests held side by side and at the end returns their results
 * joined into one array, the md5 field's digest first.
 */
package app.text;

/**
 * An AbstractDigest whose result is the concatenation of two underlying digests.
 */
public class CombinedDigest extends AbstractDigest {
    
    public AbstractDigest md5;
    public AbstractDigest sha1;
    
    public CombinedDigest() {
        super();
        // 288 bits make a 36-byte result; Sha1Digest supplies 20 of them, leaving 16 for the first
        // digest.
        digestBits = 288;
        reset();
    }
    
    @Override
    public void reset() {
        // New instances rather than resets, so all earlier input to both digests is dropped.
        md5 = new CloneableEngineA();
        sha1 = new Sha1Digest();
    }
    
    @Override
    public void update(final byte[] in, final int offset, final int length) {
        if(in == null) {
            throw new IllegalParameterException(StringDecoder.unscrambleString("", 0, 4, 8));
        }
        md5.processBlock(in, offset, length, in, offset);
        sha1.processBlock(in, offset, length, in, offset);
    }
    
    @Override
    public byte[] doFinal() {
        final byte[] dummy = new byte[0];
        md5.doFinal(dummy, 0, 0);
        sha1.doFinal(dummy, 0, 0);
        final byte[] md5Digest = md5.digest, sha1Digest = sha1.digest;
        digest = new byte[digestBits / 8];
        System.arraycopy(md5Digest, 0, digest, 0, md5Digest.length);
        System.arraycopy(sha1Digest, 0, digest, md5Digest.length, sha1Digest.length);
        return digest;
    }
}
