package app.text;

/** The owner that an SslEventRelay reports its events to (the SupportSession). */
public interface EventHost {
}
