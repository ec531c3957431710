package app.cookie;

/** Told by the SDK about each security finding, at initialize and while it runs. */
public interface StatusListener {

    enum Severity { LOW, MEDIUM, HIGH }

    enum Reason { ROOT, TAMPERED, INSTALLED_FROM_UNTRUSTED_STORE, HOOK, EMULATOR, DEBUGGING, DEBUG_ENABLED }

    void onStatus(Severity severity, Reason reason);
}
