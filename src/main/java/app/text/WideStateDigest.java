/*
 * 256-bit digest engine whose reset loads eight fixed 64-bit words into the inherited state array
 * after the parent reset, and whose clone copies the current state into a new instance.
 */
package app.text;

public class WideStateDigest extends CloneableEngineD {
    public WideStateDigest() {
        this.digestBits = 256;
        // Calling reset here means a new engine is ready to hash without an explicit reset.
        reset();
    }

    @Override
    public Object clone() {
        WideStateDigest wideStateDigest = new WideStateDigest();
        // copyTo receives an instance that has already been reset by its constructor.
        copyTo(wideStateDigest);
        return wideStateDigest;
    }

    @Override
    public void reset() {
        // The parent reset comes first, so the eight words written after it are what the state
        // holds when reset returns.
        super.reset();
        // initial hash state
        long[] state = this.state;
        state[0] = 2463787394917988140L;
        state[1] = -6965556091613846334L;
        state[2] = 2563595384472711505L;
        state[3] = -7622211418569250115L;
        state[4] = -7626776825740460061L;
        state[5] = -4729309413028513390L;
        state[6] = 3098927326965381290L;
        state[7] = 1060366662362279074L;
    }
}
