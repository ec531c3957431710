/*
 * Runs a background loop over a LogWriter for as long as its runState is nonzero, doing each pass
 * while holding the writer's lock. A pass collects pending items, sweeps expired ones and flushes
 * a due batch, then makes one more flush attempt chosen by probeTimerFired or by slot priority.
 * When that attempt does nothing, it may force a slot-2 flush close to the idle timeout, or else
 * wait on the lock for at most 20 ms. On exit it logs a message and clears the writer's worker
 * field.
 */
package app.text;

import java.util.Vector;

public class QueueWorker extends Thread {

    public final LogWriter queue;

    public QueueWorker(LogWriter queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        LogWriter q = queue;
        // runState is re-read each pass, and all work runs under q.lock so the writer's state
        // stays consistent within a pass.
        while (q.runState != 0) {
            synchronized (q.lock) {
                q.collectPending();
                q.sweepExpired();
                q.flushDueBatch();

                boolean didWork;
                int errType = q.probeTimerFired;
                // A probe value of 1, 2 or 3 forces a flush of slot 0, 1 or 2; any other nonzero
                // value does no work.
                if (errType != 0) {
                    if (errType == 1)
                        didWork = q.tryFlush(0, true);
                    else if (errType == 2)
                        didWork = q.tryFlush(1, true);
                    else if (errType == 3)
                        didWork = q.tryFlush(2, true);
                    else
                        didWork = false;
                } else {
                    // Short-circuit evaluation means slot 1 is tried only when slot 0 flushed
                    // nothing.
                    boolean higherDone = q.tryFlush(0, false)
                            || q.tryFlush(1, false);
                    if (q.appKeysReady) {
                        boolean orderedDone = higherDone;
                        if (!orderedDone)
                            orderedDone = q.tryFlush(2, false);
                        didWork = orderedDone;
                    } else {
                        boolean batchDone = higherDone;
                        if (!batchDone) {
                            // The scan runs from the end, so only the most recently added
                            // OffsetTable is removed and sent as a one-item batch, while other
                            // atoms stay pending.
                            OffsetTable complete = null;
                            int i = q.pending.size() - 1;
                            while (i >= 0) {
                                Atom e = (Atom) q.pending.get(i);
                                if (e instanceof OffsetTable) {
                                    complete = (OffsetTable) e;
                                    q.pending.removeElementAt(i);
                                    break;
                                }
                                i--;
                            }
                            if (complete != null) {
                                Vector<OffsetTable> vec = new Vector<>();
                                vec.add(complete);
                                q.enqueue(q.buildBatch(vec));
                                batchDone = true;
                            }
                        }
                        didWork = batchDone;
                    }
                }
                // The probe value is cleared after every pass, so it forces at most one flush.
                q.probeTimerFired = 0;

                if (!didWork) {
                    long lw = q.idleTimeout;
                    if (lw > 0 && q.lastActivity > 0 && q.keepAlive) {
                        // For example, idleTimeout 5000, lastActivity 1000 and a current time of
                        // 5500 leave 500 ms, which forces a slot-2 flush.
                        long remaining = lw + q.lastActivity
                                - System.currentTimeMillis();
                        if (remaining > 0 && remaining < 1000)
                            didWork = q.tryFlush(2, true);
                    }
                }

                if (!didWork) {
                    int waitMs = 0;
                    if (q.appKeysReady) {
                        StreamState[] streams = q.acks.slots;
                        long high = streams[0].position;
                        long medium = streams[1].position;
                        long low = streams[2].position;
                        // Positions of zero or below count as unset, and each lower slot is capped
                        // by the one above it. As a result, low becomes the smallest set position,
                        // or 0 when none is set.
                        if (high <= 0 || high >= 0x7fffffffffffffffL)
                            high = 0x7fffffffffffffffL;
                        if (medium <= 0 || medium >= high)
                            medium = high;
                        if (low <= 0 || low >= medium)
                            low = medium;
                        if (low == 0x7fffffffffffffffL)
                            low = 0;
                        // With low 30 ms ahead, the wait is 20 ms. If low has already passed, the
                        // result is negative and no wait happens.
                        waitMs = low == 0 ? 20
                                : Math.min(20,
                                        (int) (low - System.currentTimeMillis()));
                    }

                    if (waitMs > 0)
                        StringDecoder.waitFor(q.lock, waitMs);
                }
            }
        }

        // This is reached only after runState becomes 0.
        q.logMessage3(StringDecoder.unscrambleString("",
                2426, 21, 68));
        q.worker = null;
    }
}
