package app.text;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class ObservableList extends ConvertingList implements Cloneable
{
	/** Constructs a new ObservableList wrapping the given list. */
	public ObservableList( List backing, boolean readOnly )
	{
		super( backing, readOnly );
	}

	/** Inserts clones of all elements in <code>c</code> to the list at the specified index. */
	@Override
	public boolean addAll( int index, Collection c )
	{
		if ( readOnly )
		{
			throw new UnsupportedOperationException(
				StringDecoder.unscrambleString(
					"", (int) 0, (int) 40, (int) 39 ) );
		}

		Iterator iterator = c.iterator();
		boolean changed = iterator.hasNext(); // non-empty?

		while ( iterator.hasNext() )
		{
			Object element = iterator.next();
			try
			{
				add( index, (ConfigHolder) ( (ConfigHolder) element ).clone() );
			}
			catch ( CloneNotSupportedException e )
			{
				add( index, element );
			}
			index++;
		}

		return changed;

	}

	/** Add all elements in <code>c</code> to the list. */
	@Override
	public boolean addAll( Collection c )
	{
		return addAll( backing.size(), c );
	}

	/**
	 * Returns a new list holding clones of the wrapped members.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		List list = new Vector();

		for ( int index = 0; index < backing.size(); index++ )
		{
			list.add( ( (ConfigHolder) this.get( index ) ).config.clone() );
		}

		return new ObservableList( list, readOnly );
	}

	/** Return the size of the underling <code>List</code> */
	@Override
	public int size()
	{
		return backing.size();
	}

	/** Implements the conversion from the outer wrapper to actual members. */
	@Override
	public Object toInner( Object o )
	{
		return ( (ConfigHolder) o ).config;
	}

	/** Implements the conversion from actual members to the outer wrapper. */
	@Override
	public Object toOuter( Object o )
	{
		TwoPartRange feature = (TwoPartRange) o;
		return new ConfigHolder( (TwoPartRange) feature );
	}
}
