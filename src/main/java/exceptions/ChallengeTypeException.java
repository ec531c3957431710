package exceptions;

/** The SDK's unchecked error: a challenge it can't show, or a failure of the session below it. */
public class ChallengeTypeException extends RuntimeException {

    public ChallengeTypeException(String message) {
        super(message);
    }

    public ChallengeTypeException(Throwable cause) {
        super(cause);
    }
}
