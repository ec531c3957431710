/*
 * Holds seven byte buffers for reuse; reset empties each one in place rather than allocating new
 * ones, so the same buffer objects serve every round of use.
 */
package app.text;

public class DigestSet extends BaseConfig {
   public ByteBuilder bufferA = new ByteBuilder();
   public ByteBuilder bufferB = new ByteBuilder();
   public ByteBuilder bufferC = new ByteBuilder();
   public ByteBuilder bufferD = new ByteBuilder();
   public ByteBuilder bufferE = new ByteBuilder();
   public ByteBuilder bufferF = new ByteBuilder();
   public ByteBuilder bufferG = new ByteBuilder();

   public void reset() {
      this.bufferA.clear();
      this.bufferB.clear();
      this.bufferC.clear();
      this.bufferD.clear();
      this.bufferE.clear();
      this.bufferF.clear();
      this.bufferG.clear();
   }
}
