package app.text;

public class TripleDesSpec
extends Sha3Digest {
    public TripleDesSpec() {
        this.outputBits = 256;
        this.rate = 168;
    }
}
