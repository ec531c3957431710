/*
 * Describes a cipher that defaults to 256-bit keys and 192-bit IVs by filling in fields inherited
 * from BaseComponent. Engines are built from those settings, with CipherEngine4 for encryption and
 * GcmCipher for decryption, and both receive salsaRounds and variant.
 */
package app.text;

public class CipherSpec4 extends BaseComponent{
  public int salsaRounds;
  public int variant;

  public CipherSpec4(){
    keySizes = (new IntTriple[]{new IntTriple(128,256,128)});
    ivSizes = (new IntTriple[]{new IntTriple(64,192,128)});
    blockBits = 512;
    keyBits = 256;
    ivBits = 192;
    salsaRounds = 20;
    variant = 1;
    parallelism = 1;
  }

  @Override
  public CipherTransform2 buildDecryptEngine(byte key[], byte iv[]){

    return new GcmCipher(key, iv, rounds, parallelism, 0, salsaRounds, variant);
  }

  //Sets the symmetric key.
  @Override
  public void setKey(byte val[]){

    // The clone keeps later changes to the caller's array from reaching the stored key, and a null
    // val throws NullPointerException.
    this.key = val.clone();
  }

  //Generates a new IV of ivBits bits.
  @Override
  public void generateIv(){

    setIv(SecureRandomSource.randomBytes(ivBits/8));
  }

  @Override
  public CipherTransform2 buildEncryptEngine(byte key[], byte iv[]){

    return new CipherEngine4(key, iv, rounds, parallelism, 0, salsaRounds, variant);
  }

  //Generates a new key of keyBits bits.
  @Override
  public void generateKey(){

    setKey(SecureRandomSource.randomBytes(keyBits/8));
  }

}
