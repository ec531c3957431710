package tracking;

/** The tracking handle that a configuration source gives; no member of it is called yet. */
public final class Tracker {
}
