package app.text;

/**
 * The library's global switches. DEBUG_ENABLED selects the compliance mode (platform providers, restricted
 * algorithm lists, larger minimum keys); ALLOW_STREAMS permits digest and cipher streams; ALLOW_BUFFERING
 * lowers the minimum key sizes of the older ciphers.
 */
public class BaseSession {
    public static boolean DEBUG_ENABLED = false;
    public static boolean ALLOW_STREAMS = true;
    public static boolean ALLOW_BUFFERING = false;
    public static final char[] EMPTY_CHARS = new char[0];
}
