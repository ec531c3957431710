package app.text;

// Feedback mode over 8-byte blocks, each block processed with a cipher keyed by key.
public class BlockCipherMode extends FeedbackCipherMode{

  public Rc4Cipher mac;

  public BlockCipherMode(byte key[], byte iv[], int bs, int blks){

    super(iv, 8, 8, bs, blks, 8);

    mac = new Rc4Cipher();
    mac.init(key);
    directMode = true;
    initialized = true;
  }

  @Override
  public void encryptBlock(){

    StreamCipherSpec.xorWithKeystream(block, mac);
  }
}
