package app.text;

/** Base of the library's components: the lock that their threads share, and the platform's vendor name. */
public class LevelGate {
    public static String vendorName = System.getProperty("java.vendor");

    public Object lock;

    public LevelGate(Object lock) {
        this.lock = lock == null ? this : lock;
    }

    // Reports an error of the component; the base ignores it, components pass it on.
    public void reportError(int code, String message) {
    }

    // The platform's socket and file hooks.
    public static SocketOps socketSupport = new PlatformIo();
    public static SocketOps handler = socketSupport;

    // whether the component's threads are daemon threads
    public boolean receiveHandler = true;
    public long lastActivity;
    public boolean failed;

    public int getCount() {
        return 0;
    }

    public void setLevel(int level) {
    }

    // Settings that the component does not handle itself; the base has none.
    public String handleCommand(HeaderParam param) {
        return "";
    }

    public void signalFailure() {
        failed = true;
    }

    public void touch() {
        lastActivity = System.currentTimeMillis();
    }
}
