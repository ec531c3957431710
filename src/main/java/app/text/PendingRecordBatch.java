package app.text;

/** Base of the RSA engine RsaPadding: a public-key algorithm whose checked exceptions escape undeclared. */
public class PendingRecordBatch extends CryptoBase {
    @SuppressWarnings("unchecked")
    public static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
