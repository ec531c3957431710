/*
 * Writes each collected frame into a fresh sub-writer, then stamps that sub-writer with the stored
 * tag and appends its encoding to the caller's stream, so all frames end up inside one tagged
 * element.
 */
package app.text;

public class AsnSequence extends ChunkReader {

   public AsnSequence ( ) {
      this.tag = 49;
   }

   @Override
   public BaseCodec newFrame ( ) {
      return new CipherStateHolder();
   }
   
   @Override
   public void writeTo ( BitWriter stream ) {
      BitWriter sub = new BitWriter();
      
      for (int i = 0; i < this.frames.size(); i++) {
         // Every frame must be a CipherStateHolder; the first one that is not throws a
         // ProtocolException, and because writing goes into sub first, nothing reaches stream.
         if (! (this.frames.get(i) instanceof CipherStateHolder))
            throw new ProtocolException(null, 222, StringDecoder.unscrambleString("", 660, 52, 19));
         CipherStateHolder seq = (CipherStateHolder)this.frames.get(i);
         seq.writeTo(sub);
      }
      
      // The tag is set only after all frames are written, just before sub is encoded.
      sub.flags = tag;
      stream.writeBytes(sub.encode());
   }
}
