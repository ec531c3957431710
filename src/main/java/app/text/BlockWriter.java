/*
 * Block transform for FeedbackMode that XORs each work block in place with the keystream of an
 * Rc4Cipher, which the constructor keys once.
 */
package app.text;

public class BlockWriter extends FeedbackMode {
   public Rc4Cipher streamCipher;

   @Override
   public void cipherBlock() {
      StreamCipherSpec.xorWithKeystream(this.workBlock, this.streamCipher);
   }

   public BlockWriter(byte[] key, byte[] iv, int mode, int padding) {
      super(iv, 8, 8, mode, padding, 8);
      this.streamCipher = new Rc4Cipher();
      this.streamCipher.init(key);
      this.directMode = true;
      this.initialized = true;
   }
}
