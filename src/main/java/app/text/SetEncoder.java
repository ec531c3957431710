package app.text;

public class SetEncoder extends ChunkReader {
   @Override
   public void writeTo(BerEncoder out) {
      BerEncoder inner = new BerEncoder();

      for(int index = 0; index < this.frames.size(); ++index) {
         Object element = this.frames.get(index);
         if(element instanceof TripleSegment) {
            ((BerWritable)element).writeTo(inner);
         } else {
            throw new AppException(null, 222, ThreeDsUtils.unscrambleString("", 46, 41, 34));
         }
      }

      inner.flags = this.offset;
      out.writeBytes(inner.encode());
   }

   @Override
   public BerReader newFrame() {
      return new TripleSegment();
   }

   public SetEncoder() {
      this.offset = 48;
   }
}
