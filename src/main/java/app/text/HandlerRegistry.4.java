package app.text;

public class HandlerRegistry extends RecordTable {

    @Override
    public CipherParams getWriter(String algorithm) throws CryptoException {
            String normalized = algorithm.toLowerCase();
            
            // Two fixed names map directly to AesModeCipher
            if (normalized.equals(StringDecoder.unscrambleString("", 3164, 7, 53)) || normalized.equals(StringDecoder.unscrambleString("", 3171, 6, 63))) {
                return new AesModeCipher(normalized, null);
            }
            
            // Any other name must be registered, checked in its original case
            if (fifthEntries.contains(algorithm)) {
                return new CipherFactory(normalized, null);
            }
            
            throw new CryptoException(StringDecoder.unscrambleString("", 3177, 39, 79) + algorithm + StringDecoder.unscrambleString("", 3216, 16, 13));
        }

    @Override
    public AbstractDigest getDecoder(String algorithmId) {
        return digestFor(algorithmId);
    }
}
