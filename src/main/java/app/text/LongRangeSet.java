/*
 * Keeps received packet numbers as disjoint runs, linked from the lowest at head upward through
 * prev. add either widens a run the number touches or splices in a new one-number run, and
 * removeRanges unlinks the runs whose bounds match exactly.
 */
package app.text;

/** The packet numbers received in one space, as runs from the lowest (head) upwards. */
public class LongRangeSet {
    public RangeNode head;

    // Adds a number, joining the runs it touches.
    public void add(long number) {
        RangeNode lower = null;
        RangeNode node = head;
        while (node != null && node.end + 1 < number) {
            lower = node;
            node = node.prev;
        }
        // A number touching a run widens it. With runs 1-3 and 5-8, adding 4 stops at 1-3 (its
        // end+1 is not below 4) and sets end to 4. The run 5-8 starts at 5, so the two merge into
        // 1-8.
        if (node != null && node.start <= number + 1) {
            if (number < node.start) {
                node.start = number;
            } else if (number > node.end) {
                node.end = number;
                RangeNode higher = node.prev;
                if (higher != null && higher.start == number + 1) {
                    node.end = higher.end;
                    node.prev = higher.prev;
                }
            }
            return;
        }
        RangeNode added = new RangeNode(number, number);
        added.prev = node;
        if (lower == null) {
            head = added;
        } else {
            lower.prev = added;
        }
    }

    // Drops the runs given as (start, end) pairs.
    public void removeRanges(long[] pairs) {
        RangeNode lower = null;
        for (RangeNode node = head; node != null; node = node.prev) {
            boolean listed = false;
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                // A run is dropped only when both of its bounds match one pair.
                listed |= pairs[i] == node.start && pairs[i + 1] == node.end;
            }
            if (!listed) {
                lower = node;
            } else if (lower == null) {
                head = node.prev;
            } else {
                lower.prev = node.prev;
            }
        }
    }
}
