package app.text;

/** A certificate context as a list member (WrappedCloneableList, CodeLookup). */
public class KeyParamsHolder extends BaseConfig {
    public CryptoContext params;

    public KeyParamsHolder(CryptoContext params) {
        this.params = params;
    }

    public KeyParamsHolder(int storeType, String data, String password, String subject) {
        this(new CryptoContext(storeType, data, password, subject));
    }
}
