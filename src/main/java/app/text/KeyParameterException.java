package app.text;

/** A key whose parameters can't be used. */
public class KeyParameterException extends CryptoException {
    public KeyParameterException(String message) {
        super(message);
    }
}
