/*
 * List view over a backing list, where toInner unwraps a KeyParamsHolder to its params and toOuter
 * wraps a CryptoContext in a new holder. Bulk additions clone each incoming holder before
 * inserting it. clone builds a new Vector of the cloned params and wraps it in a new list with the
 * same read-only flag.
 */
package app.text;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class WrappedCloneableList extends ConvertingList implements Cloneable
{
    public WrappedCloneableList(List wrapped, boolean isReadOnly)
    {
        super(wrapped, isReadOnly);
    }

    @Override
    public boolean addAll(int index, Collection c)
    {
        // A read-only list rejects the bulk insert before reading anything from the collection.
        if (readOnly)
            throw new UnsupportedOperationException(StringDecoder.unscrambleString("", 0, 40, 116));
        
        Iterator iter = c.iterator();
        // The result is decided before any insert: true when c has at least one element.
        boolean returnValue = iter.hasNext();
        
        while (iter.hasNext())
        {
            try
            {
                // Each element is cast to KeyParamsHolder and cloned, and the insert position
                // advances from index, so the order of c is kept.
                add(index++, (KeyParamsHolder) ((KeyParamsHolder) iter.next()).clone());
            }
            catch (CloneNotSupportedException e)
            {
                add(index++, iter.next());
            }
        }
        
        return returnValue;
    }

    @Override
    public boolean addAll(Collection c)
    {
        // Appending is an insert at the current size of the backing list.
        return addAll(backing.size(), c);
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        Vector newVec = new Vector();
        
        for (int i = 0; i < backing.size(); i++)
        {
            // Each element's params are cloned, not the holder itself.
            newVec.add(((KeyParamsHolder) get(i)).params.clone());
        }
        
        List newList = newVec;
        return new WrappedCloneableList(newList, readOnly);
    }

    @Override
    public int size()
    {
        return backing.size();
    }

    @Override
    public Object toInner(Object holder)
    {
        return ((KeyParamsHolder) holder).params;
    }

    @Override
    public Object toOuter(Object key)
    {
        return new KeyParamsHolder((CryptoContext) key);
    }
}
