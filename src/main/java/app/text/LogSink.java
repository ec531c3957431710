package app.text;

/** Receives what a certificate check reports: log lines, each certificate seen, and names to encode. */
public interface LogSink {
    void fireLog(int level, String message, String source);

    void logEvent(byte[] encoded, String subject, String issuer, String serialNumber, int status, int depth);

    void logFlagged(byte[] key, String name, String issuer, String serialNumber, boolean flag);
}
