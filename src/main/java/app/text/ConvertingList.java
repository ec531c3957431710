/*
 * Presents a backing List in a converted element type. Reads pass each stored inner value through
 * toOuterOrNull, and writes pass the caller's value through toInnerOrNull before storing it. Every
 * mutating call first runs checkWritable, which throws UnsupportedOperationException when the list
 * was built read-only. Iterators wrap the backing list's own iterator and reuse this list's
 * conversions.
 */
package app.text;

import java.util.List;
import java.util.ListIterator;

/**
 * A List seen through a conversion: the backing list holds the inner form of each member, callers get and
 * give the outer form (toInner/toOuter).
 */
public abstract class ConvertingList<OUT_T, IN_T> extends TransformingCollection<OUT_T, IN_T> implements List<OUT_T> {

    public ConvertingList(List backing, boolean readOnly) {
        super(backing, readOnly);
    }

    @Override
    @SuppressWarnings("unchecked")
    public OUT_T get(int index) {
        return toOuterOrNull((IN_T) ((List) backing).get(index));
    }

    @Override
    @SuppressWarnings("unchecked")
    public OUT_T set(int index, OUT_T element) {
        checkWritable();
        // The backing set returns the replaced inner value, so the caller gets the old element in
        // outer form. The write check runs first, so a read-only list is left unchanged.
        return toOuterOrNull((IN_T) ((List) backing).set(index, toInnerOrNull(element)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void add(int index, OUT_T element) {
        checkWritable();
        ((List) backing).add(index, toInnerOrNull(element));
    }

    @Override
    @SuppressWarnings("unchecked")
    public OUT_T remove(int index) {
        checkWritable();
        return toOuterOrNull((IN_T) ((List) backing).remove(index));
    }

    @Override
    @SuppressWarnings("unchecked")
    public int indexOf(Object o) {
        // The query is converted to inner form before the search, so a match depends on the inner
        // values' equals, not the outer ones'.
        return ((List) backing).indexOf(toInnerOrNull((OUT_T) o));
    }

    @Override
    @SuppressWarnings("unchecked")
    public int lastIndexOf(Object o) {
        return ((List) backing).lastIndexOf(toInnerOrNull((OUT_T) o));
    }

    @Override
    public ListIterator<OUT_T> listIterator() {
        return listIterator(0);
    }

    @Override
    public ListIterator<OUT_T> listIterator(int index) {
        // The iterator starts at the backing list's position index and calls back into this list's
        // toInner and toOuter, so subclasses define the conversion only once.
        return new ConvertingListIterator<OUT_T, IN_T>(((List) backing).listIterator(index), readOnly) {
            @Override
            protected Object toInner(OUT_T e) {
                return ConvertingList.this.toInner(e);
            }

            @Override
            @SuppressWarnings("unchecked")
            protected OUT_T toOuter(Object obj) {
                return ConvertingList.this.toOuter((IN_T) obj);
            }

            @Override
            public OUT_T convert(IN_T in) {
                return ConvertingList.this.toOuter(in);
            }
        };
    }

    // no view of a part of the list is kept
    @Override
    public List<OUT_T> subList(int fromIndex, int toIndex) {
        throw new UnsupportedOperationException();
    }

    public void checkWritable() {
        if (readOnly) {
            throw new UnsupportedOperationException();
        }
    }
}
