/*
 * Presents a backing collection of IN_T values as a Collection of OUT_T. It converts arguments
 * with the subclass's toInner and elements read through iterator with toOuter. Size and emptiness
 * go straight to the backing collection, and membership goes there after conversion. When readOnly
 * is set, each mutating method throws UnsupportedOperationException. addAll throws in every case.
 * retainAll, toArray and containsAll are built on iterator and contains.
 */
package app.text;

import java.util.Collection;
import java.util.Iterator;

public abstract class TransformingCollection<OUT_T,IN_T> implements Collection<OUT_T>
{
    public boolean readOnly;
    public Collection backing;

    public TransformingCollection(Collection backing, boolean readOnly)
    {
        this.backing = backing;
        this.readOnly = readOnly;
    }

    @Override
    public boolean add(OUT_T o)
    {
        if(this.readOnly == true)
        {
            throw new UnsupportedOperationException(StringDecoder.unscrambleString("",0,40,94));
        }
        return this.backing.add(this.toInnerOrNull(o));
    }

    @Override
    public boolean addAll(Collection<? extends OUT_T> c)
    {
        throw new RuntimeException(StringDecoder.unscrambleString("",40,30,114));
    }

    @Override
    public void clear()
    {
        if(this.readOnly == true)
        {
            throw new UnsupportedOperationException(StringDecoder.unscrambleString("",70,40,69));
        }
        this.backing.clear();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean contains(Object o)
    {
        // The cast is unchecked, so an object of another type reaches toInner as it is.
        return this.backing.contains(this.toInnerOrNull((OUT_T)o));
    }

    @Override
    public boolean containsAll(Collection c)
    {
        Object current;
        Iterator iter;
        // An empty argument yields true; the first missing element stops the scan.
        for( iter = c.iterator(); iter.hasNext(); )
        {
            current = iter.next();
            if(this.contains(current))
            {
                continue;
            }
            else
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEmpty()
    {
        return this.backing.isEmpty();
    }

    public abstract IN_T toInner(OUT_T input);

    public abstract OUT_T toOuter(IN_T input);

    /**
     * Null passes through as null without calling the converter.
     */
    public final OUT_T toOuterOrNull(IN_T input)
    {
        return input == null ? null : this.toOuter(input);
    }

    public final IN_T toInnerOrNull(OUT_T input)
    {
        return input == null ? null : this.toInner(input);
    }

    @Override
    public Iterator<OUT_T> iterator()
    {
        // Elements are converted with toOuter, not toOuterOrNull, so a null backing element is
        // handed to toOuter. readOnly is passed on to the iterator.
        return new TransformingIterator<OUT_T,IN_T>(this.backing.iterator(), this.readOnly)
        {
            @Override
            public OUT_T convert(IN_T value)
            {
                return TransformingCollection.this.toOuter(value);
            }
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean remove(Object o)
    {
        if(this.readOnly == true)
        {
            throw new UnsupportedOperationException(StringDecoder.unscrambleString("",110,40,60));
        }
        return this.backing.remove(this.toInnerOrNull((OUT_T)o));
    }

    @Override
    public boolean removeAll(Collection c)
    {
        if(this.readOnly == true)
        {
            throw new UnsupportedOperationException(StringDecoder.unscrambleString("",150,40,13));
        }
        boolean ret = false;
        Object current;
        Iterator iter;
        // Each element of c removes at most one matching backing element; the result is true if
        // any call removed something.
        for( iter = c.iterator(); iter.hasNext(); )
        {
            current = iter.next();
            if(this.remove(current))
            {
                ret = true;
                continue;
            }
        }
        return ret;
    }

    @Override
    public boolean retainAll(Collection c)
    {
        if(this.readOnly == true)
        {
            throw new UnsupportedOperationException(StringDecoder.unscrambleString("",190,40,39));
        }
        boolean ret = false;
        Object current;
        Iterator iter;
        // Compares the converted outer values against c and removes through the iterator, so
        // removal depends on the iterator supporting it.
        for( iter = this.iterator(); iter.hasNext(); )
        {
            current = iter.next();
            if(c.contains(current))
            {
                continue;
            }
            else
            {
                iter.remove();
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public int size()
    {
        return this.backing.size();
    }

    @Override
    public Object[] toArray()
    {
        return this.toArray(new Object[this.size()]);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T>T[] toArray(T[] a)
    {
        T[] ret = a;
        // Following the Collection contract, an array that is too small is replaced by a new one
        // of the same component type and exact size. Example: a String[0] for 3 elements becomes a
        // new String[3].
        if(ret.length < this.size())
        {
            // keep the runtime component type of the given array
            ret = (T[])java.lang.reflect.Array.newInstance(ret.getClass().getComponentType(), this.size());
        }
        int i = 0;
        for( Iterator iter = this.iterator(); iter.hasNext(); )
        {
            ret[i] = (T)iter.next();
            i+= 1;
        }
        // A larger array gets a null right after the last element, marking the end.
        if(ret.length > this.size())
        {
            ret[this.size()] = null;
        }
        return ret;
    }

}
