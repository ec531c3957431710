/*
 * Feedback-mode wrapper whose 64-byte block transform is a SalsaStreamCipher set up once in the
 * constructor; each cipherBlock call hands workBlock to that same core instance.
 */
package app.text;

public class GcmCipher extends FeedbackMode {
   public SalsaStreamCipher core;

   public GcmCipher(byte[] key, byte[] nonce, int tagLen, int keyLen, long offset, int rounds, int nextReserve) {
      super(nonce, 64, 64, tagLen, keyLen, 64);
      this.core = new SalsaStreamCipher();
      this.core.init(key, nonce, offset, rounds, nextReserve);
      this.directMode = true;
      this.initialized = true;
   }

   @Override
   public void cipherBlock() {
      this.core.processBytes(this.workBlock);
   }
}
