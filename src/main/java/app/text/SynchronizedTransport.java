/*
 * Passes SSL status notices to the parent config entry while holding the parent's lock, so they
 * are serialized with other code synchronized on it.
 */
package app.text;

public final class SynchronizedTransport extends TlsContext {
    public final ConfigEntry parent;

    public SynchronizedTransport(LevelGate handler, Object condition, ConfigEntry parent) {
        super(handler, condition);
        this.parent = parent;
    }

    @Override
    public void fireSSLStatus(String status) {
        synchronized (parent.lock) {
            parent.fireSSLStatus(status);
        }
    }
}
