package errors;

/** Thrown when the SDK is used before initialize or after cleanup. */
public class NotInitializedException extends RuntimeException {

    public NotInitializedException(String message) {
        super(message);
    }
}
