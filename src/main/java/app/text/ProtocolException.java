package app.text;

/**
 * The library's exception: an error code and a message, with the object or exception that raised it.
 * Unchecked, since the library throws it from methods that declare nothing.
 */
public class ProtocolException extends RuntimeException {
    public int code;
    public Object source;

    public ProtocolException(Object source, int code, String message) {
        super(message, source instanceof Throwable ? (Throwable) source : null);
        this.source = source;
        this.code = code;
    }

    public ProtocolException(int code, String message) {
        this(null, code, message);
    }

    public ProtocolException(Throwable cause, String message) {
        this(cause, codeOf(cause), message);
    }

    public int getCode() {
        return code;
    }

    // The code of a library exception, -1 for any other.
    public static int codeOf(Throwable e) {
        return e instanceof ProtocolException ? ((ProtocolException) e).code : -1;
    }

    public static String messageOf(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    // The exception's class and message, for error texts.
    public static String describe(Throwable e) {
        return e.toString();
    }
}
