package app.text;

/** Base of the library's components: the lock that their threads share, and the platform's vendor name. */
public class LevelGate {
    public static String vendorName = System.getProperty("java.vendor");

    public Object lock;

    public LevelGate(Object lock) {
        this.lock = lock == null ? this : lock;
    }

    // A setting by name (see HeaderParam); the components handle theirs and hand the rest here, where none is known.
    public String handleCommand(HeaderParam param) {
        throw new ProtocolException(null, 202, "unknown setting " + param.name);
    }

    // Components that hold work in progress end it here before they change state.
    public void setActive(boolean active) {
    }

    // Reports an error of the component; the base ignores it, components pass it on.
    public void reportError(int code, String message) {
    }

    // The platform's socket and file hooks.
    public static SocketOps socketSupport = new PlatformIo();
    public static SocketOps handler = socketSupport;

    // whether the component's threads are daemon threads
    public boolean daemonThreads = true;

    public int getCount() {
        return 0;
    }

    public void setLevel(int level) {
    }

    // Hooks for a component's failure and its activity; the base keeps neither.
    public void signalFailure() {
    }

    public void touch() {
    }
}
