package app.text;

/** One run of received packet numbers, start to end inclusive; prev leads to the next higher run. */
public class RangeNode {
    public long start;
    public long end;
    public RangeNode prev;

    public RangeNode(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
