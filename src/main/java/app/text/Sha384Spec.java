package app.text;

/**
 *  Keccak-based digest with a 384-bit output and a rate of 104.
 */
public class Sha384Spec extends KeccakSponge {

	public Sha384Spec() {
		this.digestBits = 384;
		this.rate = 104;
		reset();
	}

	/**
	 *  Deep copy of the state of the digest.
	 */
	public Object clone() {
		Sha384Spec digest = new Sha384Spec();
		copyTo(digest);
		return digest;
	}

}
