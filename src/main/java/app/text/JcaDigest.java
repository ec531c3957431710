/*
 * Adapts java.security.MessageDigest to AbstractDigest: reset builds a fresh instance by algorithm
 * name, from the named provider when one is set, and update and doFinal delegate to that instance.
 */
package app.text;

import java.security.MessageDigest;

public class JcaDigest extends AbstractDigest {
   public String provider;
   public String algorithm;
   public MessageDigest digest = null;

   public JcaDigest() {
   }

   public JcaDigest(String algorithm, String provider) {
      this.provider = provider;
      this.digestBits = HmacMac.getDigestSize(algorithm);
      this.algorithm = algorithm.toUpperCase();
      this.reset();
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      JcaDigest copy = new JcaDigest();
      copy.algorithm = this.algorithm;
      copy.provider = this.provider;
      copy.digestBits = HmacMac.getDigestSize(copy.algorithm);
      // Gives the copy its own running state, so original and copy can be fed separately.
      copy.digest = (MessageDigest)this.digest.clone();
      return copy;
   }

   @Override
   public void reset() {
      try {
         this.digest = this.provider == null ? MessageDigest.getInstance(this.algorithm) : MessageDigest.getInstance(this.algorithm, this.provider);
      } catch (Exception e) {
         // Lookup failures such as an unknown algorithm or provider are rethrown as an unchecked
         // CryptoException carrying only the message.
         throw sneakyThrow(new CryptoException(e.getMessage()));
      }
   }

   @Override
   public void update(byte[] data, int offset, int length) {
      try {
         this.digest.update(data, offset, length);
      } catch (Exception e) {
         throw sneakyThrow(new CryptoException(e.getMessage()));
      }
   }

   @Override
   public byte[] doFinal() {
      // MessageDigest.digest also resets that instance, so it is ready for new input.
      return this.digest.digest();
   }

   // Throws the given exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
