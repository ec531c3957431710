/*
 * Configures a Keccak sponge for 256-bit digests with a 136-byte rate.
 */
package app.text;

public class Sha3Digest2 extends KeccakSponge{

  public Sha3Digest2(){

    super();
    digestBits = 256;
    rate = 136;
    reset();
  }

  @Override
  public Object clone(){

    Sha3Digest2 ret = new Sha3Digest2();
    copyTo(ret);

    return ret;
  }
}
