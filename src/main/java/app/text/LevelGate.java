package app.text;

/** Base of the library's components: the lock that their threads share, and the platform's vendor name. */
public class LevelGate {
    public static String vendorName = System.getProperty("java.vendor");

    public Object lock;

    public LevelGate(Object lock) {
        this.lock = lock == null ? this : lock;
    }
}
