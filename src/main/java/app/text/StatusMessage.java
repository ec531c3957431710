package app.text;

/** The HTTP/3 DATA frame (type 0): its payload is the body bytes as they are. */
public class StatusMessage extends Message3 {
    public StatusMessage() {
        size = 0;
    }
}
