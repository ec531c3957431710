package app.text;

import java.util.Iterator;

/**
 * Iterator that converts each element of a wrapped iterator.
 * Null elements are returned as null without conversion.
 */
public abstract class TransformingIterator<OUT_T, IN_T> implements Iterator<OUT_T> {

	/**
	 * Wrapped iterator.
	 */
	public Iterator source;

	/**
	 * If provider is read-only.
	 */
	public boolean readOnly;

	/**
	 * Initializes transforming iterator with source iterator and read-only status.
	 * @param i Source iterator to wrap
	 * @param readOnly If provider is read-only
	 */
	public TransformingIterator(Iterator i, boolean readOnly) {
		source = i;
		this.readOnly = readOnly;
	}

	/**
	 * Checks if the iterator has more elements.
	 * @return True if there are more elements to iterate over
	 */
	@Override
	public boolean hasNext() {
		return source.hasNext();
	}

	/**
	 * Returns the next element of the wrapped iterator after conversion.
	 * @return The next converted element, or NULL if the wrapped element is NULL
	 */
	@Override
	public OUT_T next() {
		Object in = source.next();
		if(in == null) {
			return null;
		}
		return convert((IN_T)in);
	}

	/**
	 * Converts an input object to the target type (OUT_T).
	 * @param in Object to be converted
	 * @return Converted output object
	 */
	public abstract OUT_T convert(IN_T in);

	/**
	 * Removes the current element from the underlying iterator.
	 * @throws UnsupportedOperationException If this iterator is read-only
	 */
	@Override
	public void remove() {
		if(readOnly) {
			throw new UnsupportedOperationException(StringDecoder.unscrambleString("",
				196, 46, 97));
		}
		source.remove();
	}

}
