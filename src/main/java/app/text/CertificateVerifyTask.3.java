package app.text;

public class CertificateVerifyTask extends BaseSession {
    public int state = 0;

    public final void close() {
        synchronized (lock) {
            // Only allowed while the state is still the initial one
            if (state != 0) {
                throw new SessionException(null, 143, StringDecoder.unscrambleString("", 31, 29, 27));
            }
            rethrowPending();
        }
    }
}
