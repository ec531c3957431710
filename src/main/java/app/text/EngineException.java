package app.text;

/** A failure of the session engine or of a challenge exchange; codes above 1000 are the ACS's error code + 1000. */
public class EngineException extends ProtocolException {

    public EngineException(int code, String message) {
        super(code, message);
    }
}
