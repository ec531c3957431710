package app.text;

/**
 * Forwards events to an optional callback.
 *
 * The message is given a fixed prefix, and the detail text is replaced by a fixed value.
 */
public class ListenerForwarder extends EventHandlerBase {

    public EventCallback listener;

    public ListenerForwarder(Object appContext, Object uiContext, EventCallback theListener) {
        super(appContext, uiContext);
        listener = theListener;
    }

    @Override
    public void onEvent(int event, String param1, String param2) {
        EventCallback target = listener;
        if (target != null)
            target.onEvent(event,
                    StringDecoder.unscrambleString("", 0, 11, 102) + param1,
                    StringDecoder.unscrambleString("", 11, 8, 91));
    }

}
