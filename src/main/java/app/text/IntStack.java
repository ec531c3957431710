/*
 * Holds an int stack: backing array, capacity (initially 16) and used count.
 */
package app.text;

public class IntStack {
    public int[] items = new int[16];
    public int capacity = 16;
    public int size = 0;
}
