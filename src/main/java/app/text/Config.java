/*
 * Sets up a Keccak sponge for 224-bit digests with rate 144, and clones by copying state into a
 * fresh instance.
 */
package app.text;

public class Config extends KeccakSponge {
   public Config() {
      this.digestBits = 224;
      this.rate = 144;
      this.reset();
   }

   @Override
   public Object clone() {
      Config copy = new Config();
      this.copyTo(copy);
      return copy;
   }
}
