/*
 * Default parameter set with 128-bit key, block and IV, one round and parallelism 1; it makes
 * random keys and IVs and builds its decrypt and encrypt engines as different classes from the
 * same fields.
 */
package app.text;

public class CipherSpec extends BaseComponent {
   public CipherSpec() {
      this.keySizes = new IntTriple[]{new IntTriple(128, 256, 8)};
      this.ivSizes = new IntTriple[]{new IntTriple(128, 128, 0)};
      this.keyBits = 128;
      this.blockBits = 128;
      this.ivBits = 128;
      this.rounds = 1;
      this.parallelism = 1;
   }

   @Override
   public void generateKey() {
      // keyBits / 8 gives the byte count: 16 random bytes by default.
      this.setKey(SecureRandomSource.randomBytes(this.keyBits / 8));
   }

   @Override
   public void generateIv() {
      super.setIv(SecureRandomSource.randomBytes(this.ivBits / 8));
   }

   @Override
   public void setIv(byte[] iv) {
      super.setIv(iv);
   }

   @Override
   public CipherTransform2 buildDecryptEngine(byte[] key, byte[] iv) {
      return new CipherBlock(key, iv, this.rounds, this.parallelism, this.blockBits);
   }

   @Override
   public CipherTransform2 buildEncryptEngine(byte[] key, byte[] iv) {
      return new CipherStream2(key, iv, this.rounds, this.parallelism, this.blockBits);
   }
}
