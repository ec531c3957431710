package event;

/** A challenge that failed inside the SDK: a code and a message. */
public interface RuntimeErrorEvent {

    String getErrorCode();

    String getErrorMessage();
}
