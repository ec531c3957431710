/*
 * Keeps three per-kind collectors of pending entries and derives from them the position or
 * deadline to act on next. Packets pass through dispatch into the collector matching their kind,
 * update that collector's bookkeeping and the connection's budget, and may trigger advance.
 * advance prefers the smallest recorded offset across the collectors and otherwise asks
 * computeNextRetry for a backoff-scaled deadline. The delay doubles with each step of
 * backoffExponent, and the third collector competes only once the connection reports application
 * keys ready.
 */
package app.text;

public class RetryScheduler {

    /**
     * Indexed by packet kind, so dispatch accepts only kinds 0 to 2; each collector holds a
     * reference back to this scheduler.
     */
    public StaleEntryCollector[] slots = new StaleEntryCollector[3];
    public long                  deadline = 0;
    public long                  attemptCount = 0;
    public long                  baseTime = 0;
    public Backoff               backoff = null;
    public int                   backoffExponent = 0;
    /**
     * Written only by advance; holds an offset, a deadline timestamp, or zero.
     */
    public long                  currentPosition = 0;

    public LogWriter     connection;

    public RetryScheduler(LogWriter log) {
        this.connection     = log;
        this.backoff   = log.getBackoff();
        slots[0] = new StaleEntryCollector(this);
        slots[1] = new StaleEntryCollector(this);
        slots[2] = new StaleEntryCollector(this);
    }

    // Prefixes the message with a decoded tag and hands it to the log writer.
    public void debug(String s) {
        connection.writeLine(StringDecoder.unscrambleString("", 4103, 15, 127) + s);
    }

    public void dispatch(Packet rec) {
        // Packets without a flagged item, or with a kind outside 0..2, are dropped whole,
        // including the advance step below.
        if (rec.containsFlaggedItem() && rec.getKind() >= 0 && rec.getKind() < slots.length) {
            StaleEntryCollector buf = slots[rec.getKind()];
            long ofs = rec.number;
            CounterRecord entry = new CounterRecord(rec, System.currentTimeMillis());
            buf.entries.insert(ofs, entry);
            // endOffset only moves forward, so a late, lower-numbered packet leaves it unchanged.
            if (ofs > buf.endOffset) {
                buf.endOffset = ofs;
            }
            if (entry.hasTag) {
                if (entry.isFinal) {
                    buf.lastLength = entry.limit;
                }
                StatsTracker guard = buf.scheduler.connection.budget;
                int headroom = entry.version;
                // first use of the guard gets started before counting
                if (guard.total == 0L) {
                    guard.log(StringDecoder.unscrambleString("",
                            572, 36, 75));
                }
                guard.total += (long) headroom;
            }
            // advance runs after the bookkeeping above, so it sees this packet's entry.
            if (rec.hasSignificantItem()) {
                advance();
            }
        }
    }

    // smallest non-zero offset over the three slots, with the slot's index
    public final long[] findEarliest() {
        StaleEntryCollector[] bufs = slots;
        long best = bufs[0].lastOffset;
        int bi = 0;
        // Worked example: lastOffsets {0, 7, 5} gives (7, 1) because the zero is replaced, then 5
        // < 7 gives (5, 2). With all zeros both conditions hold, so the result is {0, 2}.
        if (best == 0L || (bufs[1].lastOffset != 0L && bufs[1].lastOffset < best)) {
            best = bufs[1].lastOffset;
            bi = 1;
        }
        if (best == 0L || (bufs[2].lastOffset != 0L && bufs[2].lastOffset < best)) {
            best = bufs[2].lastOffset;
            bi = 2;
        }
        return new long[]{best, bi};
    }

    public boolean anyPending() {
        return slots[0].hasEntries() || slots[1].hasEntries() || slots[2].hasEntries();
    }

    /**
     * Compute the next retry deadline.
     *
     * Returns long[]{timestamp, queue}. queue: index (0-2) of the slot that gives the earliest
     * deadline, or 0/1 when nothing is pending.
     */
    public final long[] computeNextRetry() {
        StaleEntryCollector[] b = slots;
        StaleEntryCollector p = b[0], s = b[1], f = b[2];
        long rawDelay = backoff.computeDelay(0L);
        // For example, a raw delay of 100 with backoffExponent 3 gives 800.
        long next = rawDelay * (1 << backoffExponent);
        long deadlineVal = 0;
        int queue = 0;

        // Slot 0 seeds the deadline; later slots replace it only when nothing was chosen yet or
        // their candidate is positive and earlier. If entries are pending but no slot isSet, the
        // result is {0, 0}.
        if (anyPending()) {
            if (p.isSet()) {
                deadlineVal = p.lastLength + next;
            }
            if (s.isSet()) {
                long cand = s.lastLength + next;
                if (deadlineVal == 0 || (cand > 0 && cand < deadlineVal)) { deadlineVal = cand; queue = 1; }
            }
            if (connection.appKeysReady && f.isSet()) {
                // The receive window size is scaled by the same power of two, so this slot's
                // deadline grows faster under backoff.
                long cand = f.lastLength + next + connection.recvWindow.windowSize * (1 << backoffExponent);
                if (deadlineVal == 0 || (cand > 0 && cand < deadlineVal)) { deadlineVal = cand; queue = 2; }
            }
        } else if (connection.isTerminated()) {
            // nothing pending and already terminated
            throw new ProtocolException(0,
                    StringDecoder.unscrambleString("", 4068, 35, 3));
        } else if (hasBuffered()) {
            deadlineVal = System.currentTimeMillis() + next;
            queue = 1;
        } else {
            deadlineVal = System.currentTimeMillis() + next;
            queue = 0;
        }

        return new long[]{deadlineVal, queue};
    }

    /**
     * Updates the current position: the earliest entry wins, otherwise it falls back to
     * zero once nothing is pending and the connection is terminated, or to the latest entry.
     */
    public void advance() {
        long[] earliest = findEarliest();
        if (earliest[0] != 0L) {
            long now = earliest[0];
            currentPosition = now;
            if (connection.isLogging())
                debug(StringDecoder.unscrambleString("",
                        3763, 33, 1) + currentPosition + StringDecoder.unscrambleString("",
                        3796, 31, 48));
            return;
        }
        else if (!anyPending() && connection.isTerminated()) {
            currentPosition = 0L;
            return;
        }
        else {
            long[] latest = computeNextRetry();
            long now = latest[0];
            currentPosition = now;
            if (connection.isLogging())
                debug(StringDecoder.unscrambleString("",
                        3827, 33, 61) + currentPosition +
                        StringDecoder.unscrambleString("",
                                3860, 11, 12) + backoffExponent);
        }
    }

    public final boolean hasBuffered() {
        // A non-null read or write retry timer counts as buffered work.
        SslConnection conn = connection.connection;
        return conn.readRetryTimer != null || conn.writeRetryTimer != null;
    }
}
