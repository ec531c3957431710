/*
 * Holds one shared, replaceable factory that hands out payloads, connections, cipher parameters,
 * byte processors and digests by string name. Subclasses supply each lookup, and callers go
 * through the static instance, which setInstance swaps from either a factory object or a factory
 * name.
 */
package app.text;

public abstract class ServiceFactory {
    /**
     * Shared by all callers; starts as a RecordTable and changes only through setInstance.
     */
    public static ServiceFactory instance = new RecordTable();

    public static Object createInstance(Class c)
            throws IllegalAccessException, InstantiationException {
        // The class needs an accessible no-argument constructor; the checked exceptions pass to
        // the caller.
        return c.newInstance();
    }

    public static void setInstance(Object instrInstance) {
        // An argument that is neither a factory nor a String, null included, leaves instance
        // unchanged.
        if (instrInstance instanceof ServiceFactory) {
            instance = (ServiceFactory) instrInstance;
        } else if (instrInstance instanceof String) {
            String instrType = (String) instrInstance;
            // An empty name, or RecordTable.DEFAULT_NAME in any letter case, resets to a new
            // RecordTable.
            if (instrType == null || instrType.length() == 0 || instrType.equalsIgnoreCase(RecordTable.DEFAULT_NAME)) {
                instance = new RecordTable();
                return;
            }
            try {
                instance = new NamedServiceFactory(instrType);
            } catch (Exception e) {
                throw new ProtocolException(e, 202,
                        StringDecoder.unscrambleString("", 1714, 39, 60) + ProtocolException.describe(e));
            }
        }
    }

    public abstract AbstractPayload getLocator(String paramString);

    public abstract CryptoBase getConnection(String parameterType);

    public abstract String getName();

    public abstract CipherParams getWriter(String paramString1)
            throws CryptoException;

    public abstract ByteProcessor openStream(String paramString)
            throws CryptoException;

    public abstract AbstractDigest getDigest(String paramString);

    public abstract AbstractDigest getDecoder(String paramString);

    // What a key pair of the mechanism is made with; the caller sets the key size.
    public KeyPairSpec getKeySpec(String mechanism) {
        return new KeyPairSpec(mechanism);
    }
}
