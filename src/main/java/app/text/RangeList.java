/*
 * Holds a vector of LongRange bounds and provides a static overlap test between two ranges with
 * inclusive ends.
 */
package app.text;

import java.util.Vector;

public class RangeList {
    public Vector<LongRange> ranges = new Vector<>();

    public static boolean rangesOverlap(LongRange range, LongRange other) {
        long start = range.min;
        long otherStart = other.min;
        // True if range's start lies in other, else if its end lies in other, else if range
        // encloses other; e.g. 5–20 against 10–15 fails both end tests, but 5 ≤ 10 and 20 ≥ 15
        // give true.
        if (start < otherStart || start > other.max) {
            long end = range.max;
            if ((end < otherStart || end > other.max) && (start > otherStart || end < other.max)) {
                return false;
            }
        }
        return true;
    }
}
