package nts;

import java.io.InputStream;

public class Channel2 {

    public Object delegate = null;

    public byte[] getBytes() {
        Accumulator_SK result = (Accumulator_SK) delegate;
        return result.finish();
    }

    public byte[] decodeStream(InputStream inputStream, String data, boolean p3, int p4) {
        try {
            int len = length();

            // Refuses to work below a minimum length of 2048
            if (len < 2048) {
                throw new CryptoException(StringDecoder.unscrambleString("", 328, 159, 74) + length() + StringDecoder.unscrambleString("", 487, 6, 37));
            } else {

                prepare(data);

                int blockSize = 262144;

                byte[] buffer = new byte[blockSize];
                int bytesRead = 0;

                CryptoProvider engine = (CryptoProvider) delegate;

                if (engine instanceof BasicCryptoProvider) {
                    BasicCryptoProvider instance = (BasicCryptoProvider) engine;
                    SignatureVerifier_1283 delegate = instance.engine;
                    delegate.getClass();

                    try {
                        delegate.init(data, true, p3, p4);

                        // Feed the whole stream through in blocks
                        do {
                            bytesRead = inputStream.read(buffer);
                            if (bytesRead > 0) {
                                delegate.appendData(buffer, 0, bytesRead);
                            }
                        } while (bytesRead > 0);
                        return delegate.getSignedBytes();
                    } catch (Exception e) {
                        throw new CryptoException(e.getMessage());
                    }
                }

                return new byte[0];
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public byte[] decodeChunk(byte[] p1, int p2, int p3, boolean p4) {
        return ((TransformEngine_SK) delegate).decrypt(p1, p2, p3, p4);
    }
}
