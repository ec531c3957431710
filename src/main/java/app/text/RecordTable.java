package app.text;

import java.util.Vector;

/**
 * The default ServiceFactory: the library's own digests by name, and for any name HMAC through javax.crypto.Mac
 * (HmacMac), random sources (SecureRandomSource) and ciphers (CipherFactory). HandlerRegistry, the compliance-mode factory, narrows each
 * service to the names in the lists below, which a caller fills.
 */
public class RecordTable extends ServiceFactory {
    /** The default factory's name for ServiceFactory.setInstance: its class name, as NamedServiceFactory takes. */
    public static final String DEFAULT_NAME = RecordTable.class.getName();

    /** Public-key types (getConnection). */
    public final Vector publicKeyTypes = new Vector();
    /** MAC names in lower case (getLocator). */
    public final Vector macNames = new Vector();
    /** Random-source names in lower case (openStream). */
    public final Vector randomSourceNames = new Vector();
    /** Cipher names as given (getWriter). */
    public final Vector cipherNames = new Vector();

    /** The library's own digest for the name, chosen by CipherWrapper's table; an unknown name throws a CryptoException. */
    public AbstractDigest digestFor(String name) {
        CipherWrapper wrapper = new CipherWrapper();
        try {
            wrapper.writeString(name);
        } catch (CryptoException e) {
            throw rethrow(e);
        }
        return wrapper.digest;
    }

    @Override
    public AbstractDigest getDigest(String name) {
        return digestFor(name);
    }

    @Override
    public AbstractDigest getDecoder(String name) {
        return digestFor(name);
    }

    @Override
    public AbstractPayload getLocator(String name) {
        return new HmacMac(name.toLowerCase());
    }

    @Override
    public ByteProcessor openStream(String name) throws CryptoException {
        return new SecureRandomSource(name.toLowerCase());
    }

    @Override
    public String getName() {
        return DEFAULT_NAME;
    }

    /** Public-key engines are built by the compliance-mode factory (HandlerRegistry) only. */
    @Override
    public CryptoBase getConnection(String type) {
        throw rethrow(new CryptoException("no public-key engine in the default factory: " + type));
    }

    @Override
    public CipherParams getWriter(String name) throws CryptoException {
        return new CipherFactory(name.toLowerCase(), null);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
