/*
 * Configures a cipher for one direction by choosing a CipherParams implementation from the
 * lowercased algorithm name, which is compared with decoded strings. It then applies options
 * parsed from the configuration string, sets the key and IV, and applies optional round and
 * parallelism overrides. A name that matches nothing throws CryptoException before any inherited
 * field is written.
 */
package app.text;

public class FormatConfigurer extends CipherAdapter {
  @Override
  public void init(String alg, byte[] iv, byte[] r2, boolean encrypting, int rounds,
                   int parallelism, String cfgStr) throws CryptoException {
    CipherParams params;
    // Names in the first group select AesModeCipher and names in the second select CipherFactory;
    // both receive the lowercased name and null.
    if (alg.toLowerCase().equals(
      StringDecoder.unscrambleString("", 0, 7, 32)) ||
      alg.toLowerCase().equals(
        StringDecoder.unscrambleString("", 7, 6, 9)))
      params = new AesModeCipher(alg.toLowerCase(), null);
    else if (alg.toLowerCase().equals(
      StringDecoder.unscrambleString("", 13, 3, 28)) ||
      alg.toLowerCase().equals(
        StringDecoder.unscrambleString("", 16, 4, 16)) ||
      alg.toLowerCase().equals(
        StringDecoder.unscrambleString("", 20, 9, 44)) ||
      alg.toLowerCase().equals(
        StringDecoder.unscrambleString("", 29, 3, 12)) ||
      alg.toLowerCase().equals(
        StringDecoder.unscrambleString("", 32, 5, 41)) ||
      alg.toLowerCase().equals(
        StringDecoder.unscrambleString("", 37, 7, 38)) ||
      alg.toLowerCase().equals(
        StringDecoder.unscrambleString("", 44, 8, 38)) ||
      alg.toLowerCase().equals(
        StringDecoder.unscrambleString("", 52, 7, 103)) ||
      alg.toLowerCase().equals(
        StringDecoder.unscrambleString("", 59, 17, 46)) ||
      alg.toLowerCase().equals(
        StringDecoder.unscrambleString("", 76, 7, 66)))
      params = new CipherFactory(alg.toLowerCase(), null);
    else
      throw new CryptoException(
        StringDecoder.unscrambleString("", 83, 39, 74) +
          alg +
          StringDecoder.unscrambleString("", 122, 16, 64));
    cipher = params;
    // Stays 0 unless an option sets it, and only a positive value reaches params.keyBits below.
    int keyBits = 0;
    // Parse key/value options from the configuration string
    if (cfgStr.length() > 0) {
      String[] cfgParts = cfgStr.split("");
      for (int i = 0; i < cfgParts.length; i++) {
        String[] keyVal = cfgParts[i].split("");
        // Entries that do not split into exactly two parts are skipped without error.
        if (keyVal.length != 2)
          continue;

        StringBuffer sb = new StringBuffer();
        TextBuffer bb = new TextBuffer();
        String kk = keyVal[0];
        if (kk == null)
          kk = "";
        sb.setLength(0);
        sb.append(kk);
        bb.setString(keyVal[1]);

        String ib = StringDecoder.unscrambleString("", 138, 9, 1);
        if (ib == null)
          ib = "";
        // Option names match case-insensitively; the first name sets the key size at once, while
        // the second is held and applied only after setKey.
        if (sb.toString().equalsIgnoreCase(ib))
          params.setKeySize(bb.parseInt());
        else {
          String kb = StringDecoder.unscrambleString("", 147, 12, 102);
          if (kb == null)
            kb = "";
          if (sb.toString().equalsIgnoreCase(kb))
            keyBits = bb.parseInt();
        }
      }
    }
    
    // The iv argument goes to setKey and r2 to setIv, so an empty r2 leaves the IV as params
    // already has it.
    params.setKey(iv);
    if (r2.length > 0)
      params.setIv(r2);
    if (keyBits > 0)
      params.keyBits = keyBits;
    
    // Zero or negative rounds and parallelism keep whatever params already holds.
    if (rounds > 0)
      params.rounds = rounds;
    if (parallelism > 0)
      params.parallelism = parallelism;
    
    this.encrypting = encrypting;
    // The engine is created last so it reflects every setting applied above.
    transform = encrypting ? params.createEncryptEngine() : params.createDecryptEngine();
  }
}
