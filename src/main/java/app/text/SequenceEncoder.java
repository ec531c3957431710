/*
 * Encodes parameter frames under tag 49: all frames write into one temporary writer, which is then
 * tagged and copied into out as one unit.
 */
package app.text;

public class SequenceEncoder extends ChunkReader {
   public SequenceEncoder() {
      this.tag = 49;
   }

   @Override
   public BaseCodec newFrame() {
      return new AlgorithmParamsEncoder();
   }

   @Override
   public void writeTo(BitWriter out) {
      BitWriter frameWriter = new BitWriter();

      for (int i = 0; i < this.frames.size(); i++) {
         // Only parameter frames may be encoded into this sequence
         if (!(this.frames.get(i) instanceof AlgorithmParamsEncoder)) {
            // Checked before each frame is written, so nothing reaches out when any frame is of
            // the wrong type.
            throw new ProtocolException(null, 222, StringDecoder.unscrambleString("", 92, 37, 111));
         }

         ((AlgorithmParamsEncoder)this.frames.get(i)).writeTo(frameWriter);
      }

      frameWriter.flags = this.tag;
      out.writeBytes(frameWriter.encode());
   }
}
