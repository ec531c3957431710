package app.text;

import app.cookie.ExternalEventListener;

/**
 * Forwards events to an optional callback.
 *
 * The message is given a fixed prefix, and the detail text is replaced by a fixed value.
 */
public class ListenerForwarder extends EventHandlerBase {

    public ExternalEventListener listener;

    public ListenerForwarder(Object appContext, Object uiContext, ExternalEventListener theListener) {
        super(appContext, uiContext);
        listener = theListener;
    }

    @Override
    public void onEvent(int event, String param1, String param2) {
        ExternalEventListener target = listener;
        if (target != null)
            target.onEvent(event,
                    StringDecoder.unscrambleString("", 0, 11, 102) + param1,
                    StringDecoder.unscrambleString("", 11, 8, 91));
    }

}
