package app.text;

// Feedback mode over 8-byte blocks, each block processed with a cipher keyed by key.
public class BlockCipherMode extends FeedbackCipherMode{

  public Rc4Cipher streamCipher;

  public BlockCipherMode(byte key[], byte iv[], int mode, int padding){

    super(iv, 8, 8, mode, padding, 8);

    streamCipher = new Rc4Cipher();
    streamCipher.init(key);
    directMode = true;
    initialized = true;
  }

  @Override
  public void encryptBlock(){

    StreamCipherSpec.xorWithKeystream(block, streamCipher);
  }
}
