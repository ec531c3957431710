/*
 * A Sha3Digest set to digestBits 256 and rate 168; all hashing is inherited.
 */
package app.text;

public class TripleDesSpec
extends Sha3Digest {
    public TripleDesSpec() {
        this.digestBits = 256;
        this.rate = 168;
    }
}
