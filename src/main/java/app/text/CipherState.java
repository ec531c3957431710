/*
 * Holds the working state for a chunked cipher: a linked list of chunks, a read position, a
 * counter-block builder and a count of bytes queued in chunks, all empty or zero at start.
 */
package app.text;

public class CipherState {
   public class Chunk {
      public byte[] data;
      public int length;
   }

   public DoublyLinkedList workBuffer;
   public int position;
   public ByteBuilder2 counterBlock;

   public CipherState() {
      workBuffer = new DoublyLinkedList();

      position = 0;
      counterBlock = new ByteBuilder2();
   }

   // bytes queued in the chunks
   public int pending;
}
