/*
 * Writes its frames into an inner BitWriter with offset 48 and appends that encoding to the
 * caller's writer. newFrame supplies TripleSegment frames, and writeTo accepts only those,
 * throwing ProtocolException with code 222 for any other element. RecordEncoder sets enabled to
 * mark the set as present.
 */
package app.text;

public class SetEncoder extends ChunkReader {
   public boolean enabled;

   @Override
   public void writeTo(BitWriter out) {
      BitWriter inner = new BitWriter();

      for(int index = 0; index < this.frames.size(); ++index) {
         Object element = this.frames.get(index);
         if(element instanceof TripleSegment) {
            ((TripleSegment)element).writeTo(inner);
         } else {
            throw new ProtocolException(null, 222, StringDecoder.unscrambleString("", 46, 41, 34));
         }
      }

      inner.flags = this.offset;
      out.writeBytes(inner.encode());
   }

   @Override
   public BaseCodec newFrame() {
      return new TripleSegment();
   }

   public SetEncoder() {
      this.offset = 48;
   }
}
