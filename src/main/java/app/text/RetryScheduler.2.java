package app.text;

public class RetryScheduler {

    public LogWriter                          config;
    public StaleEntryCollector[] slots = new StaleEntryCollector[3];
    public long                               baseTime = 0L;

    public void dispatch(Packet rec) {
        if (rec.containsFlaggedItem() && rec.getKind() >= 0 && rec.getKind() < slots.length) {
            StaleEntryCollector buf = slots[rec.getKind()];
            long ofs = rec.sequence;
            CounterRecord entry = new CounterRecord(rec, System.currentTimeMillis());
            buf.entries.add(ofs, entry);
            if (ofs > buf.endOffset) {
                buf.endOffset = ofs;
            }
            if (entry.hasTag) {
                if (entry.isFinal) {
                    buf.lastLength = entry.limit;
                }
                TrafficGuard guard = buf.host.config.budget;
                int headroom = entry.version;
                // first use of the guard gets started before counting
                if (guard.total == 0L) {
                    guard.start(StringDecoder.decode("",
                            572, 36, 75));
                }
                guard.total += (long) headroom;
            }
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
        return slots[0].hasBuffered() || slots[1].hasBuffered() || slots[2].hasBuffered();
    }
}
