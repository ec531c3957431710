package app.text;

public class HandlerRegistry extends RecordTable {

    @Override
    public ByteProcessor openStream(String name) throws CryptoException {
        String lower = name.toLowerCase();
        // one alias is mapped onto its canonical name before the lookup
        if (lower.equals(StringDecoder.unscrambleString("",
                3095, 3, 70))) {
            lower = StringDecoder.unscrambleString("",
                    3098, 7, 14);
        }
        if (!fourthEntries.contains(lower)) {
            throw new CryptoException(StringDecoder.unscrambleString("",
                    3105, 43, 106) + name
                    + StringDecoder.unscrambleString("",
                    3148, 16, 7));
        }
        return new SecureRandomSource(lower);
    }
}
