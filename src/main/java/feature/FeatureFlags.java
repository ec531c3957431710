package feature;

/** Switches for optional parts of the checkout. */
public final class FeatureFlags {
    /** Card scanning with the camera (io.card). */
    public static boolean scanEnabled = true;

    private FeatureFlags() {
    }
}
