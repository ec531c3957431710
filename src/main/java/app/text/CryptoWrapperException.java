/*
 * Checked exception carrying a ProtocolException's message and error code, with its cause set to
 * the first non-ProtocolException in the chain.
 */
package app.text;

public class CryptoWrapperException extends Exception {
    public int errorCode;

    /**
     * Walks past nested ProtocolExceptions: one wrapping another that wraps an IOException yields
     * the IOException; a chain of only ProtocolExceptions yields null.
     */
    public static Throwable unwrapCause(Throwable cause) {
        while (cause != null && (cause instanceof ProtocolException)) {
            cause = cause.getCause();
        }
        return cause;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public CryptoWrapperException(ProtocolException appException) {
        super(appException.getMessage(), unwrapCause(appException));
        this.errorCode = appException.getCode();
    }
}
