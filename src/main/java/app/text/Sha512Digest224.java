/*
 * Digest variant that keeps the inherited engine but sets a 224-bit output size and replaces the
 * eight 64-bit starting words after each reset.
 */
package app.text;

//
// Size=224 bits.
//
public class Sha512Digest224 extends CloneableEngineD {
    /**
     * Builds a new instance and copies the running state into it, so both can continue hashing
     * independently.
     */
    public Object clone() {
        Sha512Digest224 dig = new Sha512Digest224();
        copyTo(dig);
        return dig;
    }
    public Sha512Digest224() {
        super();
        digestBits = 224;
        reset();
    }
    public void reset() {
        // The parent reset runs first, so these eight words overwrite whatever starting state it
        // loads.
        super.reset();
        state[0] = 0x8c3d37c819544da2L;
        state[1] = 0x73e1996689dcd4d6L;
        state[2] = 0x1dfab7ae32ff9c82L;
        state[3] = 0x679dd514582f9fcfL;
        state[4] = 0x0f6d2b697bd44da8L;
        state[5] = 0x77e36f7304c48942L;
        state[6] = 0x3f9d85a86a1d36c8L;
        state[7] = 0x1112e6ad91d692a1L;
    }
}
