/*
 * Per-stream counters, received ranges and status flags; apart from the estimator passed in and a
 * new range set, fields start at zero, false or null.
 */
package app.text;

public class StreamState {
   public LongRangeSet receivedRanges = new LongRangeSet();
   public long bytesIn = 0L;
   public long totalOut = 0L;
   public boolean finished = false;
   public boolean closed = false;
   public int flags = 0;
   public long position = 0L;
   public OffsetTable header = null;
   public BandwidthEstimator source;

   public StreamState(BandwidthEstimator source) {
      this.source = source;
   }
}
