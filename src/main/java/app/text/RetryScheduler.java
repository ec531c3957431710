package app.text;

public class RetryScheduler {

    public StaleEntryCollector[] slots = new StaleEntryCollector[3];
    public long                  deadline = 0;
    public long                  attemptCount = 0;
    public long                  baseTime = 0;
    public Backoff               config2 = null;
    public int                   backoffExponent = 0;
    public long                  currentPosition = 0;

    public LogWriter     config;

    public RetryScheduler(LogWriter log) {
        this.config     = log;
        this.config2   = log.getQueue();
        slots[0] = new StaleEntryCollector(this);
        slots[1] = new StaleEntryCollector(this);
        slots[2] = new StaleEntryCollector(this);
    }

    // Prefixes the message with a decoded tag and hands it to the log writer.
    public void debug(String s) {
        config.writeLine(StringDecoder.unscrambleString("", 4103, 15, 127) + s);
    }

}
