package nts;

import java.io.InputStream;

public class Channel2 {

    public Object delegate = null;

    public void applyBytes(byte[] bytes, boolean sampleFormat) {
        Accumulator instance = (Accumulator) this.delegate;
        instance.process(bytes, sampleFormat);
    }

    public boolean verifyStream(byte[] bytes, InputStream input, String algorithm, boolean pkcs1, int digest) {
        try {
            CipherEngine3 self = (CipherEngine3) this.delegate;
            // Any other CipherEngine3 delegate makes verification return false without reading the
            // stream.
            if (self instanceof BasicCryptoProvider) {
                SignatureVerifier verifier = ((BasicCryptoProvider) self).engine;
                try {
                    verifier.init(algorithm, false, pkcs1, digest);
                    byte[] buffer = new byte[262144];
                    int readLen;
                    // Reading stops at the first non-positive count, which InputStream gives as -1
                    // at end of stream.
                    do {
                        readLen = input.read(buffer);
                        if (readLen > 0) {
                            verifier.appendData(buffer, 0, readLen);
                        }
                    } while (readLen > 0);
                    // Verify the hash
                    return verifier.verify(HmacHelper.digest(bytes));
                } catch (Exception e) {
                    // Failures from init, reading or verifying surface as CryptoException carrying
                    // only the message.
                    throw new CryptoException(e.getMessage());
                }
            }
            return false;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }
}
