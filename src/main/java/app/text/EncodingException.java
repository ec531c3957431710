package app.text;

/** A key share that can't be encoded. */
public class EncodingException extends CryptoException {
    public EncodingException(String message) {
        super(message);
    }
}
