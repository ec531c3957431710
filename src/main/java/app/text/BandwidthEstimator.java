/*
 * Builds reports for three stream slots. buildReport checks a slot's flags, turns its received
 * ranges into start/end pairs capped by an estimated encoded size of 1200, drops the excess ranges
 * from the slot's set, then stores the table in the slot and resets its flags. Each slot gets a
 * reference back to this estimator, whose log method adds a prefix and passes messages to the
 * shared LogWriter.
 */
package app.text;

import java.util.Vector;

public class BandwidthEstimator {
    /**
     * streamId indexes this array directly, so any value outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public StreamState[] slots = new StreamState[3];
    public LogWriter logWriter;

    public BandwidthEstimator(LogWriter logWriter) {
        this.logWriter = logWriter;
        this.slots[0] = new StreamState(this);
        this.slots[1] = new StreamState(this);
        this.slots[2] = new StreamState(this);
    }

    public OffsetTable buildReport(int streamId, boolean force) {
        StreamState state = this.slots[streamId];
        if (!state.finished) {
            return null;
        }

        long now = System.currentTimeMillis();
        // With force set, an open slot gives a report only when its position is nonzero and not
        // earlier than now.
        if (force) {
            if (!state.closed) {
                long start = state.position;
                if (start == 0 || start < now) {
                    return null;
                }
            }

            if (!state.closed && state.position != 0) {
                String message = StringDecoder.unscrambleString("", 4268, 41, 4);
                state.source.log(message);
            }
        }

        OffsetTable table = new OffsetTable();
        // Elapsed milliseconds since totalOut times 125, so 8 ms gives 1000; the int cast
        // truncates very large values.
        int bitsPerSecond = (int)((now - state.totalOut) * 1000L / 8L);
        table.ackDelay = bitsPerSecond;

        LongRangeSet buffer = state.receivedRanges;
        long[] endpoints;
        if (buffer.head == null) {
            endpoints = new long[0];
        } else {
            // Nodes are collected from head along prev links, then copied in reverse so the last
            // node reached comes first in the array.
            Vector snapshot = new Vector();
            RangeNode node = buffer.head;
            while (node != null) {
                snapshot.add(node);
                node = node.prev;
            }

            endpoints = new long[2 * snapshot.size()];
            int index = 0;
            for (int i = snapshot.size() - 1; i >= 0; i--) {
                RangeNode current = (RangeNode) snapshot.get(i);
                endpoints[index++] = current.start;
                endpoints[index++] = current.end;
            }

            // Estimate the encoded size and keep only the ranges that fit under 1200.
            int estimatedSize = ReadResultImpl.encodedSize((long) endpoints[1]) + 1 + ReadResultImpl.encodedSize((long) bitsPerSecond) + 8 + ReadResultImpl.encodedSize((long) (int) (endpoints[1] - endpoints[0]));
            // The first range is always kept, even if its estimate alone reaches 1200.
            int keepCount = 1;
            for (int i = 2; i < endpoints.length; i += 2) {
                long prevStart = endpoints[i - 2];
                long nextEnd = endpoints[i + 1];
                long nextGap = nextEnd - endpoints[i];
                // Each later range adds the sizes of its gap and length; pairs 100..120 then
                // 50..80 give gap 100-80-2=18 and length 30.
                estimatedSize += ReadResultImpl.encodedSize((long) (prevStart - nextEnd - 2L)) + ReadResultImpl.encodedSize((long) nextGap);
                if (estimatedSize >= 1200) {
                    break;
                }
                keepCount++;
            }

            if (keepCount * 2 != endpoints.length) {
                long[] trimmed = new long[keepCount * 2];
                long[] removed = new long[2 * (endpoints.length / 2 - keepCount)];
                System.arraycopy(endpoints, 0, trimmed, 0, trimmed.length);
                System.arraycopy(endpoints, trimmed.length, removed, 0, removed.length);
                // Ranges past the cut are taken out of the slot's set as well as out of the
                // returned pairs.
                buffer.removeRanges(removed);

                String logLine = StringDecoder.unscrambleString("", 4309, 66, 33) + removed[1];
                state.source.log(logLine);
                endpoints = trimmed;
            }
        }

        table.pairs = endpoints;
        // Clearing finished means the slot returns null from buildReport until finished is set
        // again.
        state.header = table;
        state.position = 0;
        state.closed = false;
        state.finished = false;
        state.flags = 0;
        return table;
    }

    public void log(String message) {
        String logLine = StringDecoder.unscrambleString("", 4435, 18, 117) + message;
        this.logWriter.logMessage3(logLine);
    }
}
