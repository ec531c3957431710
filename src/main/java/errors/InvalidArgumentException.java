package errors;

/** Thrown when an SDK call is given a missing or wrong argument. */
public class InvalidArgumentException extends RuntimeException {

    public InvalidArgumentException(String message) {
        super(message);
    }
}
