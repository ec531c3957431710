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
}
