/*
 * Holds CounterRecord entries in a linked list and removes those that have aged out.
 * collectExpired walks the list from its head while entry numbers stay at or below cursor, keeping
 * entries that are both within a time cutoff and within 3 of cursor, and moving the rest into
 * expiredEntries. lastOffset is reset on each walk and left at the earliest time a kept entry will
 * pass the cutoff, or 0 if none was kept.
 */
package app.text;

import java.util.Vector;

public class StaleEntryCollector
{
    public SortedEntryList entries = new SortedEntryList();
    public long startOffset = -1L;
    public long endOffset = -1L;
    public long lastOffset = 0L;
    public long lastLength = 0L;
    public RetryScheduler scheduler = null;
    public Vector tokens = new Vector();
    public Vector expiredEntries = new Vector();

    public StaleEntryCollector(RetryScheduler scheduler)
    {
        this.scheduler = scheduler;
    }

    public final String concatenateTexts(Vector vector)
    {
        // Null and empty input both return the same constant string.
        if (vector == null || vector.size() == 0)
        {
            return StringDecoder.unscrambleString("", 3758, 5, 87);
        }
        String str = "";
        for (int i = 0; i < vector.size(); i++)
        {
            CounterRecord entry = (CounterRecord) vector.get(i);
            if (i > 0)
            {
                str += "";
            }
            // The separator is empty, so the numbers 12 and 3 give "123".
            str += entry.number;
        }
        return str;
    }

    /**
     * At -1, any entry numbered 0 or more ends the walk at once, so nothing is collected.
     */
    public long cursor = -1L;

    // collects stale entries
    public Vector collectExpired() {
        // The same Vector is cleared and returned each call, so an earlier result is overwritten.
        expiredEntries.clear();
        lastOffset = 0L;

        // calculate the cutoff time
        Backoff backoff = scheduler.backoff;
        // Uses the larger of attempts and base delay, floored at 1; attempts 2 and delay 0 give 2.
        long shift = Math.max(Math.max(backoff.attempts, backoff.getBaseDelay()) * 1L, 1L);
        long now = System.currentTimeMillis();
        long limit = now - shift;
        DoublyLinkedList.Node node = entries.list.head;
        while (node != null) {
            CounterRecord entry = (CounterRecord) node.value;
            // Taken before the node may be unlinked below.
            DoublyLinkedList.Node nextnode = node.next;
            long expired = entry.limit;
            // The walk stops here on the first entry past cursor. With cursor 10, entry 8 is kept
            // if still inside the cutoff, while entry 7 is removed.
            if (entry.number > cursor) {
                break;
            } else if (expired > limit && cursor < entry.number + 3L) {
                // otherwise, keep the entry until its deadline
                lastOffset = (lastOffset == 0L) ? expired + shift : Math.min(lastOffset, expired + shift);
            } else {
                // remove entry and retry
                entries.list.remove(node);
                expiredEntries.add(entry);
                // An entry at or before the cutoff is logged as timed out; otherwise it was
                // removed only for lagging cursor.
                if (entry.limit <= limit) {
                    if (scheduler.connection.isLoggingEnabled()) {
                        scheduler.debug(new StringBuilder()
                            .append(StringDecoder.unscrambleString("", 3532, 29, 59))
                            .append(entry.number)
                            .append(StringDecoder.unscrambleString("", 3561, 43, 20))
                            .append(entry.limit)
                            .append(StringDecoder.unscrambleString("", 3604, 12, 72))
                            .append(limit)
                            .append("")
                            .toString());
                    }
                } else {
                    if (scheduler.connection.isLoggingEnabled()) {
                        scheduler.debug(new StringBuilder()
                            .append(StringDecoder.unscrambleString("", 3616, 29, 68))
                            .append(entry.number)
                            .append(StringDecoder.unscrambleString("", 3645, 58, 85))
                            .append(cursor)
                            .append("")
                            .toString());
                    }
                }
            }
            node = nextnode;
        }
        return expiredEntries;
    }

    public boolean hasEntries() {
        return entries.list.head != null;
    }

    // a time of the last ack-eliciting packet sent is known
    public boolean isSet() {
        return lastLength != 0;
    }
}
