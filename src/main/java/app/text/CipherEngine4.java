/*
 * Feedback cipher mode whose block step runs the current block through a Salsa stream cipher. The
 * constructor sets up that cipher, then marks the mode initialized and direct.
 */
package app.text;

public class CipherEngine4 extends FeedbackCipherMode {
  public SalsaStreamCipher cipher;

  public CipherEngine4(byte[] key, byte[] iv, int mode, int subMode, long start, int rounds, int variant) {
    super(iv, 64, 64, mode, subMode, 64);
    this.cipher = new SalsaStreamCipher();
    this.cipher.init(key, iv, start, rounds, variant);
    this.initialized = true;
    this.directMode = true;
  }

  @Override
  public void encryptBlock() {
    this.cipher.processBytes(this.block);
  }
}
