/*
 * Exercises list wrappers that keep inner objects in a backing store but hand holder objects to
 * callers, plus a sorted linked list, an iterator cursor and a string interner. Each list test
 * builds a Vector or ArrayList, wraps it, changes it through the wrapper and then inspects the
 * store directly. This shows that holders are unwrapped, and sometimes copied, on the way in and
 * rewrapped on the way out. Wrappers built with the flag set over the same store show which
 * operations throw UnsupportedOperationException.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;
import org.junit.Test;

public class CollectionsTest {
  /**
   * Wraps a fresh NamedValue in a ParamHolder; tests compare the holder's impl field with what
   * actually lands in the store.
   */
  private static ParamHolder pair(String name, String value) {
    return new ParamHolder(new NamedValue(name, value));
  }

  @Test
  public void cloneableListInsertsClonesInOrder() throws Exception {
    Vector store = new Vector();
    // With the second argument false, additions are allowed; the wrapper built with true below
    // refuses them.
    CloneableList list = new CloneableList(store, false);
    list.add(pair("a", "1"));
    ParamHolder b = pair("b", "2");
    // Inserting at index 0 puts b and c ahead of the earlier a, so the order becomes b, c, a; the
    // call returns true because the list changed.
    assertTrue(list.addAll(0, Arrays.asList(b, pair("c", "3"))));
    ParamArrays arrays = new ParamArrays(list);
    assertArrayEquals(new String[] {"b", "c", "a"}, arrays.keys);
    assertArrayEquals(new String[] {"2", "3", "1"}, arrays.values);
    // The store's first slot holds a copy of b's inner object rather than the object b holds, so
    // later changes to b don't reach the store.
    assertNotSame(b.impl, store.get(0));
    // Cloning the list also clones its elements: the copy's third holder wraps a different object
    // than store slot 2.
    CloneableList copy = (CloneableList) list.clone();
    assertEquals(3, copy.size());
    assertNotSame(store.get(2), ((ParamHolder) copy.get(2)).impl);
    // A second wrapper over the same store with the flag set throws on addAll.
    CloneableList fixed = new CloneableList(store, true);
    try {
      fixed.addAll(Arrays.asList(b));
      fail();
    } catch (UnsupportedOperationException expected) {
    }
  }

  @Test
  public void wrappedListHoldsCertificateContexts() throws Exception {
    // Builds two contexts from the encoded bytes of two fixture certificates, one per key type.
    CryptoContext rsa = new CryptoContext(KeyFixture.certificate("rsa").getEncoded());
    CryptoContext ec = new CryptoContext(KeyFixture.certificate("ec").getEncoded());
    Vector store = new Vector();
    WrappedCloneableList list = new WrappedCloneableList(store, false);
    list.add(new KeyParamsHolder(ec));
    assertTrue(list.addAll(0, Arrays.asList(new KeyParamsHolder(rsa))));
    // The store holds the contexts themselves, in wrapped order rsa then ec, not the
    // KeyParamsHolder wrappers.
    assertEquals(Arrays.asList(rsa, ec), store);
    // The clone copies each context, but the copy still points at the same certificate object.
    CryptoContext copied = ((KeyParamsHolder) ((WrappedCloneableList) list.clone()).get(0)).params;
    assertNotSame(rsa, copied);
    assertSame(rsa.certificate, copied.certificate);
    // removeAll unwraps the holder taken from index 1 and removes ec from the store, leaving only
    // rsa.
    assertTrue(list.removeAll(Arrays.asList(list.get(1))));
    assertEquals(Arrays.asList(rsa), store);
  }

  @Test
  public void observableListConvertsThroughIterators() throws Exception {
    List<TwoPartRange> store = new ArrayList<>();
    ObservableList list = new ObservableList(store, false);
    list.addAll(Arrays.asList(new ConfigHolder("k", "v", 2, 0), new ConfigHolder("m", "w", 2, 4)));
    // Holders are unwrapped on entry, so store slot 1 is the range whose first part is m.
    assertEquals("m", store.get(1).getFirst());
    // an element that can't be cloned is added as it is, in its place
    ConfigHolder unclonable = new ConfigHolder("u", "v", 2, 0) {
      @Override
      public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
      }
    };
    list.addAll(0, Arrays.asList(unclonable, new ConfigHolder("j", "v", 2, 0)));
    assertEquals(Arrays.asList("u", "j", "k", "m"), Arrays.asList(store.get(0).getFirst(), store.get(1).getFirst(),
        store.get(2).getFirst(), store.get(3).getFirst()));
    // Clearing two entries directly in the store leaves k and m; the wrapper sees this because it
    // reads through to the store.
    store.subList(0, 2).clear();
    ConfigHolder first = (ConfigHolder) list.get(0);
    // get returns a holder whose config is the very object in the store, not a copy.
    assertSame(store.get(0), first.config);
    assertTrue(list.contains(first));
    assertEquals(1, list.indexOf(list.get(1)));
    // listIterator(2) starts after the second element, so previous() yields element 1, m, whose
    // second part is w.
    ListIterator it = list.listIterator(2);
    assertEquals("w", ((ConfigHolder) it.previous()).config.getSecond());
    // set through the iterator replaces store slot 1, so that entry now has first part n.
    it.set(new ConfigHolder("n", "x", 2, 0));
    assertEquals("n", store.get(1).getFirst());
    Iterator plain = list.iterator();
    plain.next();
    // Removing through a plain iterator drops the first store entry, which leaves one.
    plain.remove();
    assertEquals(1, store.size());
    ObservableList copy = (ObservableList) list.clone();
    // The clone holds copies: its first holder wraps a different object than the store's first
    // entry.
    assertNotSame(store.get(0), ((ConfigHolder) copy.get(0)).config);
    // Passing a typed array makes toArray return an array of that element type.
    Object[] array = list.toArray(new ConfigHolder[0]);
    assertTrue(array instanceof ConfigHolder[]);
    // The wrapper with the flag set rejects set, remove and add through its iterators, and the
    // store keeps its single entry.
    ObservableList readOnly = new ObservableList(store, true);
    try {
      readOnly.listIterator().set(first);
      fail();
    } catch (UnsupportedOperationException expected) {
    }
    try {
      readOnly.iterator().remove();
      fail();
    } catch (UnsupportedOperationException expected) {
    }
    try {
      readOnly.listIterator().add(first);
      fail();
    } catch (UnsupportedOperationException expected) {
    }
    assertEquals(1, store.size());
    // retainAll with an empty collection removes every entry and returns true because the list
    // changed.
    assertTrue(list.retainAll(Arrays.asList()));
    assertTrue(store.isEmpty());
  }

  @Test
  public void sortedEntriesAndCursor() {
    SortedEntryList sorted = new SortedEntryList();
    sorted.insert(5, "five");
    sorted.insert(1, "one");
    // insert keeps entries ordered by key and returns the node it created, which can later be
    // passed to remove.
    DoublyLinkedList.Node three = sorted.insert(3, "three");
    sorted.insert(9, "nine");
    sorted.insert(3, "three again");
    // The second entry with key 3 is placed ahead of the first, so equal keys come out newest
    // first.
    assertEquals(Arrays.asList("one", "three again", "three", "five", "nine"), sorted.values());
    // remove takes any node, head and tail included, and returns that node's value.
    assertEquals("three", sorted.list.remove(three));
    assertEquals("one", sorted.list.remove(sorted.list.head));
    assertEquals("nine", sorted.list.remove(sorted.list.tail));
    assertEquals(Arrays.asList("three again", "five"), sorted.values());
    assertFalse(sorted.isEmpty());

    // advance returns true and sets current for each of the two remaining values, then returns
    // false once the iterator is spent.
    IteratorCursor cursor = new IteratorCursor(sorted.values().iterator());
    assertTrue(cursor.advance());
    assertEquals("three again", cursor.current);
    assertTrue(cursor.advance());
    assertFalse(cursor.advance());
  }

  @Test
  public void internsOneStringPerRunOfCharacters() {
    StringInterner interner = new StringInterner();
    StringBuilder text = new StringBuilder("key=key");
    // Interns the characters from start up to end; "key" at 0..3 and again at 4..7 yield the same
    // String object.
    String first = interner.intern(text, 0, 3);
    assertSame(first, interner.intern(text, 4, 7));
    // An empty range yields an empty string.
    assertEquals("", interner.intern(text, 2, 2));
    for (int i = 0; i < 100; i++) {
      interner.intern(new StringBuilder("s" + i), 0, ("s" + i).length());
    }
    // After 100 more distinct strings the mask reads 127, and the first string interned is still
    // returned as the same object.
    assertEquals(127, interner.mask);
    assertSame(first, interner.intern(new StringBuilder("key"), 0, 3));
  }
}
