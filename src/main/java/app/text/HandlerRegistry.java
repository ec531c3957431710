/*
 * Maps requested algorithm names to concrete objects: signature verifiers, secure random sources,
 * ciphers, digests and MAC objects. Each lookup checks the name against a name set that is not
 * declared here, such as publicKeyTypes or macNames, and throws a CryptoException for names it
 * does not know. Methods without a throws clause wrap their body so that this exception escapes
 * unchecked through rethrow$.
 */
package app.text;

public class HandlerRegistry extends RecordTable {
    /**
     * Decoded once when the class is initialized, then returned unchanged by getName.
     */
    public static final String LABEL = StringDecoder.unscrambleString("", 2831,
            41, 80);

    @Override
    public String getName() {
        return LABEL;
    }

    @Override
    public CryptoBase getConnection(String connectionType) {
        // The catch below lets the CryptoException thrown at the end leave this method even though
        // it declares no checked exception.
        try {
            // Only known types or the two built-in ones are accepted
            if (publicKeyTypes.contains(connectionType)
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

    @Override
    public ByteProcessor openStream(String name) throws CryptoException {
        // Lower-casing makes the lookup case-insensitive, while the error message still shows the
        // caller's original spelling.
        String lower = name.toLowerCase();
        // one alias is mapped onto its canonical name before the lookup
        if (lower.equals(StringDecoder.unscrambleString("",
                3095, 3, 70))) {
            lower = StringDecoder.unscrambleString("",
                    3098, 7, 14);
        }
        // The check runs after the alias mapping, so the alias succeeds only if its canonical name
        // is in the set.
        if (!randomSourceNames.contains(lower)) {
            throw new CryptoException(StringDecoder.unscrambleString("",
                    3105, 43, 106) + name
                    + StringDecoder.unscrambleString("",
                    3148, 16, 7));
        }
        return new SecureRandomSource(lower);
    }

    @Override
    public CipherParams getWriter(String algorithm) throws CryptoException {
            String normalized = algorithm.toLowerCase();
            
            // Two fixed names map directly to AesModeCipher
            if (normalized.equals(StringDecoder.unscrambleString("", 3164, 7, 53)) || normalized.equals(StringDecoder.unscrambleString("", 3171, 6, 63))) {
                return new AesModeCipher(normalized, null);
            }
            
            // Any other name must be registered, checked in its original case
            if (cipherNames.contains(algorithm)) {
                // The check used the original case, but the factory receives the lower-cased name.
                return new CipherFactory(normalized, null);
            }
            
            throw new CryptoException(StringDecoder.unscrambleString("", 3177, 39, 79) + algorithm + StringDecoder.unscrambleString("", 3216, 16, 13));
        }

    @Override
    public AbstractDigest getDecoder(String algorithmId) {
        // The identifier is passed on unchanged and unchecked; any validation is up to digestFor.
        return digestFor(algorithmId);
    }
    // Returns the payload for a known name, matched case-insensitively; unknown names throw a CryptoException.
    @Override
    public AbstractPayload getLocator(String name) {
        try

        {
            // Because the parameter is reassigned, the error message shows the lower-cased form.
            name = name.toLowerCase();
            if (!macNames.contains(name))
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
        // The cast is erased at runtime, so the original throwable is thrown unchanged. The return
        // type lets callers write throw rethrow$(t).
        throw (T) thrown;
    }
}
