package errors;

/** Thrown when the SDK is initialized a second time without a cleanup between. */
public class AlreadyInitializedException extends RuntimeException {
}
