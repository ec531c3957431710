/*
 * Presents a ListIterator of inner elements as one of outer elements, converting each element with
 * toInner or toOuter while null passes through unconverted. Moves and index queries go straight to
 * the inner iterator, and add and set throw UnsupportedOperationException whenever the inherited
 * readOnly flag is set.
 */
package app.text;

import java.util.ListIterator;

public abstract class ConvertingListIterator<OUT_T, IN_T> extends TransformingIterator<OUT_T, IN_T> implements ListIterator<OUT_T> {
   /**
    * Same iterator given to the superclass, kept with its ListIterator type for backward moves,
    * add and set.
    */
   public ListIterator inner;

   public ConvertingListIterator(ListIterator listiterator, boolean flag) {
      super(listiterator, flag);
      inner = listiterator;  
   }

   // Conversions between the outer and inner element forms, supplied by the enclosing collection.
   protected abstract Object toInner(OUT_T e);

   protected abstract OUT_T toOuter(Object obj);

   @Override
   public void add(OUT_T e) {
      if(readOnly) throw new UnsupportedOperationException(StringDecoder.unscrambleString("", 150, 46, 9));
      inner.add((e == null) ? null : toInner(e));  
   }

   @Override
   public boolean hasPrevious() {
      return inner.hasPrevious();       
   }

   @Override
   public int nextIndex() {
      return inner.nextIndex();       
   }

   @Override
   public OUT_T previous() {
      Object obj = inner.previous(); 
      return (obj == null) ? null : toOuter(obj);
   }

   @Override
   public int previousIndex() {
      return inner.previousIndex();       
   }

   @Override
   public void set(OUT_T e) {
      if(readOnly) throw new UnsupportedOperationException(StringDecoder.unscrambleString("", 150, 46, 9));       
      inner.set((e == null) ? null : toInner(e));  
   }
}
