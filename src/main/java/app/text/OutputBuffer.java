package app.text;

/** A QUIC connection whose TLS events (SslConnection) go to an SslListener. */
public class OutputBuffer extends LogWriter {
    public SslListener sslListener;

    public OutputBuffer(Object listener, Object lock) {
        super(listener, lock);
        if (listener instanceof SslListener) {
            sslListener = (SslListener) listener;
        }
    }
}
