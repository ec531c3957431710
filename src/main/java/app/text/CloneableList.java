/*
 * A ConvertingList of ParamHolder elements: toInner unwraps a holder to its impl, toOuter wraps a
 * NamedValue in a new holder, clone rebuilds the list from cloned impls, and addAll inserts clones
 * of the incoming holders.
 */
package app.text;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class CloneableList extends ConvertingList implements Cloneable {
	@Override
	public boolean addAll(Collection collection) {
		// Appends by inserting at the current end.
		return this.addAll(this.backing.size(), collection);
	}

	public CloneableList(List list, boolean immutable) {
		super(list, immutable);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Vector copy = new Vector();

		for(int index = 0; index < this.backing.size(); ++index) {
			copy.add(((ParamHolder) this.get(index)).impl.clone());
		}

		// The copy keeps this list's read-only setting.
		return new CloneableList(copy, this.readOnly);
	}

	@Override
	public int size() {
		return this.backing.size();
	}

	@Override
	public Object toInner(Object element) {
		return ((ParamHolder) element).impl;
	}

	@Override
	public boolean addAll(int index, Collection collection) {
		if (this.readOnly) {
			throw new UnsupportedOperationException(
					StringDecoder.unscrambleString("", 0, 40, 42));
		} else {
			boolean added = false;
			Iterator iterator = collection.iterator();
			// Returns true whenever the collection is non-empty.
			added = iterator.hasNext();

			while(iterator.hasNext()) {
				int next = index + 1;
				Object element = iterator.next();
				try {
					this.add(index, ((ParamHolder) ((ParamHolder) element).clone()));
					// Advancing the index keeps the inserted elements in their original order.
					index = next;
				} catch (CloneNotSupportedException e) {
					// A holder that refuses cloning is inserted as is.
					this.add(index, element);
					index = next;
				}
			}

			return added;
		}
	}

	@Override
	public Object toOuter(Object element) {
		NamedValue value = (NamedValue) element;
		return new ParamHolder(value);
	}
}
