package app.text;

import java.util.Vector;

/**
 * A list of entries kept in order of a long key.
 */
public class SortedEntryList {
    public DoublyLinkedList list = new DoublyLinkedList();

    public DoublyLinkedList.Node insert(long data, Object obj) {
        // Start from the last element
        DoublyLinkedList.Node tail = this.list.tail;

        // Walk back to the last node whose key is smaller than data;
        // the new node is added after it.
        while (tail != null && ((Long) tail.extra).longValue() >= data) {
            tail = tail.prev;
        }

        // The inserted node
        DoublyLinkedList.Node next;

        if (tail == null) {
            DoublyLinkedList list = this.list;
            DoublyLinkedList.Node head = list.head;
            if (head == null) {
                DoublyLinkedList.Node last = list.tail;
                if (last == null) {
                    // Easy, only one element first and tail
                    next = list.new Node(obj);
                    list.head = next;
                    list.tail = next;
                } else {
                    next = list.insertAfter(last, obj);
                }
            } else {
                // Insert in front of the current head
                next = list.new Node(obj);
                DoublyLinkedList.Node last = list.tail;
                if (head == last) {
                    list.head = next;
                    next.next = last;
                    last.prev = next;
                } else {
                    head.prev = next;
                    next.next = head;
                    list.head = next;
                }
            }
        } else {
            next = this.list.insertAfter(tail, obj);
        }

        next.extra = data;

        return next;
    }

    /**
     * True if this list contains no entries.
     */
    public boolean isEmpty() {
        return (this.list.head == null);
    }

    /**
     * Returns a vector of the values of all entries, in list order.
     */
    public Vector values() {
        DoublyLinkedList list = this.list;
        Vector results = new Vector();

        for (DoublyLinkedList.Node node = list.head; node != null; node = node.next) {
            results.add(node.value);
        }

        return results;
    }

}
