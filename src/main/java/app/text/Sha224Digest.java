/*
 * SHA-224 as SHA-256 with its own starting hash values and a 224-bit output size; the compression
 * itself comes from the parent.
 */
package app.text;

public class Sha224Digest extends Sha256Digest {
   public Sha224Digest() {
      this.digestBits = 224;
      this.reset();
   }

   @Override
   public Object clone() {
      Sha224Digest copy = new Sha224Digest();
      this.copyStateTo(copy);
      return copy;
   }

   @Override
   public void reset() {
      // Must run first so the values below replace whatever the parent sets.
      super.reset();
      // SHA-224 initial hash values
      this.h[0] = -1056596264;
      this.h[1] = 914150663;
      this.h[2] = 812702999;
      this.h[3] = -150054599;
      this.h[4] = -4191439;
      this.h[5] = 1750603025;
      this.h[6] = 1694076839;
      this.h[7] = -1090891868;
   }
}
