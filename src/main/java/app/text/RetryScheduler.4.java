package app.text;

public class RetryScheduler {

    public StaleEntryCollector[] slots = new StaleEntryCollector[3];
    public long deadline = 0L;
    public long attemptCount = 0L;
    public long baseTime = 0L;
    public int backoffExponent = 0;
    public long currentPosition = 0L;
    public LogWriter config;

    /**
     * Updates the current position: the earliest entry wins, otherwise it falls back to
     * zero once nothing is pending and the config is terminated, or to the latest entry.
     */
    public void advance() {
        long[] earliest = findEarliest();
        if (earliest[0] != 0L) {
            long now = earliest[0];
            currentPosition = now;
            if (config.isLogging())
                log(StringDecoder.unscrambleString("",
                        3763, 33, 1) + currentPosition + StringDecoder.unscrambleString("",
                        3796, 31, 48));
            return;
        }
        else if (!anyPending() && config.isTerminated()) {
            currentPosition = 0L;
            return;
        }
        else {
            long[] latest = findLatest();
            long now = latest[0];
            currentPosition = now;
            if (config.isLogging())
                log(StringDecoder.unscrambleString("",
                        3827, 33, 61) + currentPosition +
                        StringDecoder.unscrambleString("",
                                3860, 11, 12) + backoffExponent);
        }
    }

    public final boolean hasBuffered() {
        SslConnection conn = config.connection;
        return conn.readRetryTimer != null || conn.writeRetryTimer != null;
    }
}
