/*
 * Pairs a minimum and a maximum long without checking their order.
 */
package app.text;

public class LongRange {
    public long min;
    public long max;        
}
