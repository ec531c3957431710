package app.text;

public class HandlerRegistry extends RecordTable {

    @Override
    public CryptoBase getConnection(String connectionType) {
        try {
            // Only known types or the two built-in ones are accepted
            if (firstEntries.contains(connectionType)
                    || connectionType.equals(StringDecoder.unscrambleString("", 2872, 4, 78))
                    || connectionType.equals(StringDecoder.unscrambleString("", 2876, 5, 103))) {
                return new SignatureVerifier(connectionType);
            } else {
                throw new CryptoException(StringDecoder.unscrambleString("", 2881, 40, 50) + connectionType + StringDecoder.unscrambleString("", 2921, 16, 60));
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

}
