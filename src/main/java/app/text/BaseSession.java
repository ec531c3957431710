package app.text;

/**
 * The library's global switches. COMPLIANCE_MODE selects the compliance mode (platform providers, restricted
 * algorithm lists, larger minimum keys); ALLOW_STREAMS permits digest and cipher streams; ALLOW_SHORT_KEYS
 * lowers the minimum key sizes of the older ciphers.
 */
public class BaseSession {
    public static boolean COMPLIANCE_MODE = false;
    public static boolean ALLOW_STREAMS = true;
    public static boolean ALLOW_SHORT_KEYS = false;
    public static final char[] EMPTY_CHARS = new char[0];
    // Random bytes from the hash-based generator (2) or the platform's SecureRandom (any other value).
    public static int RANDOM_SOURCE = 0;
    // Compliance mode also allows message type 2 while caching is on.
    public static boolean USE_CACHE = false;
    // The salt SeedRotator starts from; none unless a host sets one.
    public static byte[] DEFAULT_SALT = LineConstants.EMPTY_BYTES;
}
