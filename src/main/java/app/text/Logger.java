/*
 * Logging sink for leveled text messages and timestamped numeric events.
 */
package app.text;

public interface Logger {
    void logMessage(int level, String msg);

    void logEvent(long ts, int evt);
}
