package app.text;

public class HandlerRegistry extends RecordTable
{
    // Returns the payload for a known name, matched case-insensitively; unknown names throw a CryptoException.
    @Override
    public AbstractPayload getLocator(String name) {
        try

        {
            name = name.toLowerCase();
            if (!thirdEntries.contains(name))
                throw new CryptoException(StringDecoder.unscrambleString("",
                    3039,40,95) + name + 
                    StringDecoder.unscrambleString("",
                    3079,16,47));

            return new HmacMac(name);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    // Rethrows any throwable unchanged, without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
