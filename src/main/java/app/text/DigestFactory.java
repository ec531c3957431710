/*
 * Writing an algorithm name swaps in a fresh, reset JcaDigest for it.
 */
package app.text;

public class DigestFactory extends KeyedCipher {
   @Override
   public void writeString(String algorithm) {
      this.digest = new JcaDigest(algorithm, StringDecoder.unscrambleString("", 0, 6, 4));
      this.digest.reset();
   }
}
