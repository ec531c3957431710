package app.text;

/** Receives events with a code and two texts, made with the app's and the screen's context. */
public abstract class EventHandlerBase {
    public Object appContext;
    public Object uiContext;

    public EventHandlerBase(Object appContext, Object uiContext) {
        this.appContext = appContext;
        this.uiContext = uiContext;
    }

    public abstract void onEvent(int event, String param1, String param2);
}
