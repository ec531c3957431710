/*
 * Keeps Node objects in a doubly linked list reached through head and tail, and supports removing
 * a given node and inserting after a given node.
 */
package app.text;

public class DoublyLinkedList{

  public Node head;
  public Node tail;

  public DoublyLinkedList(){

    head = null;
    tail = null;
  }

  public Object remove(Node r){

    // A node that is both head and tail takes this branch, and because r.next is null both head
    // and tail end up null.
    if (r == head){

      head = r.next;
      if (head == null){

        tail = null;
      }
      else{

        head.prev = null;
      }
    }
    else if (r == tail){

      tail = r.prev;
      if (tail == null){

        head = null;
      }
      else{

        tail.next = null;
      }
    }
    else{

      Node n = r.prev;
      Node a = r.next;

      n.next = a;
      a.prev = n;
    }

    r.next = null;
    r.prev = null;

    return r.value;
  }

  /**
   * r must already be a node of this list; the new node is linked after it and returned so the
   * caller can pass it to remove later.
   */
  public Node insertAfter(Node r, Object val){

    Node n = new Node(val);

    if (r == tail){

      if (head == tail){

        tail = n;
        head.next = n;
        n.prev = head;
      }
      else{

        tail.next = n;
        n.prev = tail;
        tail = n;
      }
    }
    else{

      Node a = r.next;
      r.next = n;
      n.prev = r;
      n.next = a;
      a.prev = n;
    }

    return n;
  }

  public class Node{

    public Node prev;
    public Node next;
    public Object value;
    public Object extra;

    public Node(Object val){

      prev = null;
      next = null;
      extra = null;
      value = val;
    }
  }
}
