package app.text;

/** Schedules retry deadlines across three slots, scaled by an exponential backoff. */
public class RetryScheduler {
    public int backoffExponent        = 0;
    public Backoff config2         = null;
    public LogWriter config;

    public long deadline             = 0;
    public long attemptCount = 0;
    public StaleEntryCollector[] slots           = new StaleEntryCollector[3];
    public long baseTime   = 0;

    /**
     * Compute the next retry deadline.
     *
     * Returns long[]{timestamp, queue}. queue: index (0-2) of the slot that gives the earliest
     * deadline, or 0/1 when nothing is pending.
     */
    public final long[] computeNextRetry() {
        StaleEntryCollector[] b = slots;
        StaleEntryCollector p = b[0], s = b[1], f = b[2];
        long rawDelay = config2.computeDelay(0L);
        long next = rawDelay * (1 << backoffExponent);
        long deadlineVal = 0;
        int queue = 0;

        if (anyPending()) {
            if (p.isSet()) {
                deadlineVal = p.lastLength + next;
            }
            if (s.isSet()) {
                long cand = s.lastLength + next;
                if (deadlineVal == 0 || (cand > 0 && cand < deadlineVal)) { deadlineVal = cand; queue = 1; }
            }
            if (config.aborted2 && f.isSet()) {
                long cand = f.lastLength + next + config.recvWindow.windowSize * (1 << backoffExponent);
                if (deadlineVal == 0 || (cand > 0 && cand < deadlineVal)) { deadlineVal = cand; queue = 2; }
            }
        } else if (config.isTerminated()) {
            // nothing pending and already terminated
            throw new ProtocolException(0,
                    LogScrambler.unscramble("", 4068, 35, 3));
        } else if (hasBuffered()) {
            deadlineVal = System.currentTimeMillis() + next;
            queue = 1;
        } else {
            deadlineVal = System.currentTimeMillis() + next;
            queue = 0;
        }

        return new long[]{deadlineVal, queue};
    }

}
