/*
 * Snapshots a packet's number, length and two item flags at construction, next to a
 * caller-supplied limit; later changes to the packet do not reach these copied fields.
 */
package app.text;

public class CounterRecord {
   public Packet source;
   public long number;
   public long limit;
   public int version;
   public boolean hasTag;
   public boolean isFinal;

   public CounterRecord(Packet packet, long limit) {
      this.source = packet;
      this.number = packet.getNumber();
      this.limit = limit;
      this.version = packet.getLength();
      this.hasTag = packet.hasSignificantItem();
      this.isFinal = packet.containsFlaggedItem();
   }
}
