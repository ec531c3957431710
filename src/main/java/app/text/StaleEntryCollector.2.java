package app.text;

import java.util.Vector;

public class StaleEntryCollector {

    public SortedEntryList entries = new SortedEntryList();

    public long cursor = -1L;

    // Earliest deadline among entries that were kept back.
    public long lastOffset = 0L;

    public RetryScheduler host = null;

    public Vector entries2 = new Vector();

    // collects stale entries
    public Vector collectExpired() {
        entries2.clear();
        lastOffset = 0L;

        // calculate the cutoff time
        Backoff backoff = host.config2;
        long shift = Math.max(Math.max(backoff.attempts, backoff.getBaseDelay()) * 1L, 1L);
        long now = System.currentTimeMillis();
        long limit = now - shift;
        LinkedEntryList.Node node = entries.list.head;
        while (node != null) {
            CounterRecord entry = (CounterRecord) node.value;
            LinkedEntryList.Node nextnode = node.next;
            long expired = entry.limit;
            if (entry.offset > cursor) {
                break;
            } else if (expired > limit && cursor < entry.offset + 3L) {
                // otherwise, keep the entry until its deadline
                lastOffset = (lastOffset == 0L) ? expired + shift : Math.min(lastOffset, expired + shift);
            } else {
                // remove entry and retry
                entries.list.remove(node);
                entries2.add(entry);
                if (entry.limit <= limit) {
                    if (host.config.isLoggingEnabled()) {
                        host.log(new StringBuilder()
                            .append(Strings.decode("", 3532, 29, 59))
                            .append(entry.offset)
                            .append(Strings.decode("", 3561, 43, 20))
                            .append(entry.limit)
                            .append(Strings.decode("", 3604, 12, 72))
                            .append(limit)
                            .append("")
                            .toString());
                    }
                } else {
                    if (host.config.isLoggingEnabled()) {
                        host.log(new StringBuilder()
                            .append(Strings.decode("", 3616, 29, 68))
                            .append(entry.offset)
                            .append(Strings.decode("", 3645, 58, 85))
                            .append(cursor)
                            .append("")
                            .toString());
                    }
                }
            }
            node = nextnode;
        }
        return entries2;
    }

    public boolean hasEntries() {
        return entries.list.head != null;
    }
}
