package app.text;

public class CertificateVerifyTask extends BaseSession {

    public int state = 0;

    public void flushPendingError() {
        synchronized (lock) {
            // Only report when a non-idle state is pending
            if (state != 0) {
                handleCommand(new ProtocolException(null, 301,
                        TextCodec.decode("",
                        19, 12, 21)));
            }
        }
    }
}
