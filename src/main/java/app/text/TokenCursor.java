/*
 * Walks a vector of strings by index; a null vector counts as empty.
 */
package app.text;

import java.util.Vector;


public class TokenCursor {
    public Vector<String> items = null;
    public int index = 0;

    public boolean hasNext() {
        return (items != null) && (index < items.size());
    }
}
