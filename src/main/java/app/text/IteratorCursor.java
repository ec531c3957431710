package app.text;

import java.util.Iterator;

/**
 * Wraps an iterator and keeps the element returned by the last advance.
 */
public class IteratorCursor {

    public Iterator iterator;
    public Object current;

    public IteratorCursor(Iterator it) {
        this.current = null;
        this.iterator = it;
        return;
    }

    public boolean advance() {
        if (!this.iterator.hasNext()) {
            return false;
        }
        this.current = this.iterator.next();
        return true;
    }

}
