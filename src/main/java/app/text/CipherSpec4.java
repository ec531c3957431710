package app.text;

public class CipherSpec4 extends BaseComponent{
  public int m_rounds;
  public int m_var;

  public CipherSpec4(){
    m_ivSizes = (new IntTriple[]{new IntTriple(128,256,128)});
    m_blkSizes = (new IntTriple[]{new IntTriple(512,512, 0)});
    m_blk_768 = 512;
    m_blk_512 = 512;
    m_blk_128 = 256;
    m_rounds = 20;
    m_var = 1;
    m_cipher_768 = 1;
  }

  @Override
  public CipherTransform2 createCipher(byte key[], byte iv[]){

    return new GcmCipher(key, iv, m_cipher_512, m_cipher_768, 0, m_rounds, m_var);
  }

  //Sets the symmetric key.
  @Override
  public void setKey(byte val[]){

    this.m_key = val.clone();
  }

  //Generates a new IV of m_blk_128 bits.
  @Override
  public void generateIv(){

    setIv(SecureRandomSource.randomBytes(m_blk_128/8));
  }

  @Override
  public CipherTransform2 createEngine(byte key[], byte iv[]){

    return new CipherEngine4(key, iv, m_cipher_512, m_cipher_768, 0, m_rounds, m_var);
  }

  //Generates a new key of m_blk_512 bits.
  @Override
  public void generateKey(){

    setKey(SecureRandomSource.randomBytes(m_blk_512/8));
  }

}
