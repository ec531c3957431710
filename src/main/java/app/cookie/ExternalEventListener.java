package app.cookie;

/** The host app's listener for the SDK's log events: a level, the message and a detail. */
public interface ExternalEventListener {

    void onEvent(int event, String message, String detail);
}
