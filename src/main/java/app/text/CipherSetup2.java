/*
 * Configures this adapter's cipher from an algorithm name, key, IV and option string, then builds
 * either the encryption or the decryption engine. The lowercased name selects one of two parameter
 * kits, CipherFactory or AesModeCipher, each matched against three fixed names; any other name
 * raises CryptoException. A matching option in extra can change the key size at once, and another
 * supplies a key-bit count that is applied only after the key is set. The later numeric arguments
 * override the kit's settings only when positive.
 */
package app.text;

public class CipherSetup2 extends CipherAdapter {
   @Override
   public void init(String algorithm, byte[] key, byte[] mac, boolean forEncryption, int rounds, int blockSize, String extra) throws CryptoException {
      String name = algorithm.toLowerCase();
      CipherParams kit;
      // The match uses the lowercased name, so the case of the caller's algorithm string does not
      // matter.
      if(name.equals(StringDecoder.unscrambleString("", 0, 3, 9)) || name.equals(StringDecoder.unscrambleString("", 3, 4, 74)) || name.equals(StringDecoder.unscrambleString("", 7, 9, 108))) {
         kit = new CipherFactory(name, StringDecoder.unscrambleString("", 16, 6, 22));
      } else {
         if(!name.equals(StringDecoder.unscrambleString("", 22, 7, 102)) && !name.equals(StringDecoder.unscrambleString("", 29, 6, 24)) && !name.equals(StringDecoder.unscrambleString("", 35, 7, 13))) {
            throw new CryptoException(StringDecoder.unscrambleString("", 48, 39, 47) + algorithm + StringDecoder.unscrambleString("", 87, 16, 124));
         }

         kit = new AesModeCipher(name, StringDecoder.unscrambleString("", 42, 6, 14));
      }

      // The kit is stored before options are parsed because a key-size option calls setKeySize on
      // this.cipher inside the loop.
      this.cipher = kit;
      int blockKeySize = 0;
      int i;
      String key1;
      if(extra.length() <= 0) {
         // i carries the key-bit option and stays 0, meaning no override, when extra is empty or
         // no entry matches.
         i = blockKeySize;
      } else {
         // extra holds name/value option pairs
         String[] pairs = extra.split("");
         i = blockKeySize;

         for(blockKeySize = 0; blockKeySize < pairs.length; ++blockKeySize) {
            String[] parts = pairs[blockKeySize].split("");
            // Entries that do not split into exactly two parts are skipped without error.
            if(parts.length == 2) {
               StringBuffer name1 = new StringBuffer();
               TextBuffer value = new TextBuffer();
               key1 = "";
               String rounds3 = parts[0];
               if(rounds3 != null) {
                  key1 = rounds3;
               }

               name1.setLength(0);
               name1.append(key1);
               value.setString(parts[1]);
               key1 = StringDecoder.unscrambleString("", 103, 9, 31);
               rounds3 = "";
               if(key1 != null) {
                  rounds3 = key1;
               }

               // Option names match without regard to case; a key-size match takes effect
               // immediately, while the other option is only kept in i until after setKey.
               if(name1.toString().equalsIgnoreCase(rounds3)) {
                  this.cipher.setKeySize(value.parseInt());
               } else {
                  rounds3 = StringDecoder.unscrambleString("", 112, 12, 84);
                  key1 = "";
                  if(rounds3 != null) {
                     key1 = rounds3;
                  }

                  if(name1.toString().equalsIgnoreCase(key1)) {
                     i = value.parseInt();
                  }
               }
            }
         }
      }

      this.cipher.setKey(key);
      // An empty mac leaves the IV unset, and a null mac throws NullPointerException here.
      if(mac.length > 0) {
         this.cipher.setIv(mac);
      }

      // For example, an option value of 128 sets keyBits to 128, while 0 or a negative value
      // leaves keyBits as the kit has it.
      if(i > 0) {
         this.cipher.keyBits = i;
      }

      if(rounds > 0) {
         this.cipher.rounds = rounds;
      }

      if(blockSize > 0) {
         this.cipher.parallelism = blockSize;
      }

      this.encrypting = forEncryption;
      CipherParams c = this.cipher;
      // The flag is also kept in encrypting, and the kit creates the matching engine for it.
      if(!forEncryption) {
         this.transform = c.createDecryptEngine();
      } else {
         this.transform = c.createEncryptEngine();
      }

   }
}
