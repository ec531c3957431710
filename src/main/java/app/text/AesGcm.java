/*
 * Provides an authenticated block cipher with a 128-bit block, a 256-bit key and a 128-bit default
 * tag, and hands out inner Encryptor and Decryptor objects that each wrap their own
 * AeadCipherState. The constructor fixes the size tables and calls setMacBits, so macBits holds a
 * value before createEncryptor reads it. Each create call passes the current initialCounter into
 * the new engine. generateKey and generateIv fill the key and IV from SecureRandomSource.
 */
package app.text;

public class AesGcm extends AeadCipherBase {

   /**
    * Read only when an encryptor or decryptor is created, so changing it affects later instances
    * and not existing ones.
    */
   public long initialCounter = 0L;


   public AesGcm() {
      blockSizes = new IntTriple[]{ new IntTriple(128, 128, 0) };
      keySizes = new IntTriple[]{ new IntTriple(256, 256, 0) };
      macSizes = new IntTriple[]{ new IntTriple(128, 128, 64) };
      defaultKeySize = 256;
      blockBits = 128;
      defaultMacBits = 128;

      setMacBits(defaultMacBits);
   }


   @Override
   public ContentHolder createEncryptor(byte[] key, byte[] iv, byte[] aad) {
      // The tag length comes from macBits, which setMacBits may have changed from the 128-bit
      // default; no tag is passed because this engine produces one.
      return new Encryptor(key, iv, aad, macBits, initialCounter, false);
   }

   @Override
   public ContentHolder createDecryptor(byte[] key, byte[] iv, byte[] aad, byte[] tag) {
      // The decryptor takes the expected tag but uses a fixed 16-byte tag length, independent of
      // macBits.
      return new Decryptor(key, iv, aad, tag, initialCounter, false);
   }


   @Override
   public void generateKey() {
      // With defaultKeySize 256 this asks for 256 / 8 = 32 random bytes.
      setKey(SecureRandomSource.randomBytes(defaultKeySize / 8));
   }


   @Override
   public void generateIv() {
      setIv(SecureRandomSource.randomBytes(12));
   }


   public class Decryptor extends FeedbackMode implements ContentHolder {
      public AeadCipherState  engine;

      /**
       * The last argument goes only to setMacOnly; initAead is always called with false for
       * decryption.
       */
      public Decryptor(byte[] key, byte[] iv, byte[] aad, byte[] tag, long counter, boolean forward) {
         super(iv, 16, 16, 1, 1, 16);
         engine = new AeadCipherState();
         initialized = true;
         directMode = true;

         engine.initAead(key, iv, aad, tag, 16, counter, false);

         engine.setMacOnly(forward);
      }


      @Override
      public void setContent(byte[] tag) {
         // The tag is stored in engine.iv, which getContent returns, so a value set here is what
         // getContent reads back.
         engine.iv = tag;
      }

      @Override
      public void onInit(byte[] key, byte[] iv, byte[] aad, int offset) {
         engine.init(key, iv, aad, offset);
      }

      @Override
      public byte[] getContent() {
         return engine.iv;
      }

      @Override
      public byte[] doFinal(byte[] tag, int offset, int aadLen) {
         return engine.finish(tag, offset, aadLen);
      }

      @Override
      public void cipherBlock() throws CryptoException {
         // The engine output replaces workBlock in place, and the engine is then marked as not
         // encrypting.
         workBlock = engine.processData(workBlock, false);
         engine.encrypting = false;
      }
   }

   public class Encryptor extends FeedbackCipherMode implements ContentHolder {
      public AeadCipherState  engine;


      public Encryptor(byte[] key, byte[] iv, byte[] aad, int m, long counter, boolean forward) {
         super(iv, 16, 16, 1, 1, 16);
         engine = new AeadCipherState();
         initialized = true;
         directMode = true;

         engine.initAead(key, iv, aad, null, m, counter, true);

         engine.setMacOnly(forward);
      }


      @Override
      public void setContent(byte[] aad) {
         // An encryptor's content can be read through getContent but cannot be set; any call
         // throws.
         throw new ProtocolException(0, StringDecoder.unscrambleString("", 0, 23, 0));
      }

      @Override
      public void skipPadding(byte[] key, byte[] iv, int offset) {
         // Reinitialises the engine with the given key and IV but no AAD.
         engine.init(key, iv, null, offset);
      }

      @Override
      public byte[] getContent() {
         return engine.iv;
      }

      @Override
      public byte[] doFinal(byte[] data, int offset, int length) {
         return engine.finish(data, offset, length);
      }

      @Override
      public void encryptBlock() throws CryptoException {
         // Mirrors Decryptor.cipherBlock with the direction flag true.
         block = engine.processData(block, true);
         engine.encrypting = true;
      }
   }
}
