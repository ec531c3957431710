package config;

/** When a stored card's CVV is asked for. */
public enum CvcStrategy {
    NEVER,
    ALWAYS,
    FOR_STORED_CARDS
}
