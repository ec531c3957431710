/*
 * Tracks a stack of TransportMode entries, where current always mirrors the top entry or null.
 * peekValue and setValue act on the top entry's level, or on the fallback state when the stack is
 * empty. Popping the last entry sets state to 4.
 */
package app.text;

import java.util.Vector;

public class ContextStack {
    public Vector stack = new Vector();
    public TransportMode current = null;
    public int state = 0;

    /**
     * Requires at least one pushed entry, since current is null otherwise.
     */
    public void increment() {
        current.mode++;
    }

    public void push(int i) {
        // Only 0 and 1 are accepted; any other value leaves the stack unchanged.
        if (i == 0 || i == 1) {
            stack.add(new TransportMode(i));
            current = (TransportMode) stack.get(stack.size() - 1);
        }
    }

    public void pop() {
        if (stack.size() > 0) {
            stack.removeElementAt(stack.size() - 1);
            TransportMode transportMode = null;
            if (stack.size() > 0) {
                transportMode = (TransportMode) stack.get(stack.size() - 1);
            }
            current = transportMode;
            if (transportMode == null) {
                state = 4;
            }
        }
    }

    public int peekValue() {
        TransportMode transportMode = current;
        return transportMode == null ? state : transportMode.level;
    }

    public void setValue(int i) {
        TransportMode transportMode = current;
        if (transportMode != null) {
            transportMode.level = i;
        } else {
            state = i;
        }
    }

    public boolean hasEntries() {
        return current != null;
    }
}
