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
      super.reset();
      // SHA-224 initial hash values
      this.hashValues[0] = -1056596264;
      this.hashValues[1] = 914150663;
      this.hashValues[2] = 812702999;
      this.hashValues[3] = -150054599;
      this.hashValues[4] = -4191439;
      this.hashValues[5] = 1750603025;
      this.hashValues[6] = 1694076839;
      this.hashValues[7] = -1090891868;
   }
}
