package app.text;

/**
 * The ServiceFactory that ServiceFactory.setInstance makes from a class name other than the default's: an
 * instance of the named class, to which every call goes.
 */
public class NamedServiceFactory extends ServiceFactory {
    public final ServiceFactory target;

    public NamedServiceFactory(String className) throws Exception {
        target = (ServiceFactory) createInstance(Class.forName(className));
    }

    @Override
    public AbstractPayload getLocator(String name) {
        return target.getLocator(name);
    }

    @Override
    public CryptoBase getConnection(String type) {
        return target.getConnection(type);
    }

    @Override
    public String getName() {
        return target.getName();
    }

    @Override
    public CipherParams getWriter(String name) throws CryptoException {
        return target.getWriter(name);
    }

    @Override
    public ByteProcessor openStream(String name) throws CryptoException {
        return target.openStream(name);
    }

    @Override
    public AbstractDigest getDigest(String name) {
        return target.getDigest(name);
    }

    @Override
    public AbstractDigest getDecoder(String name) {
        return target.getDecoder(name);
    }
}
