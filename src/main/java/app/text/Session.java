/*
 * Sets up a sponge backed by one fresh CipherStateHolder, setting algorithm values on itself and
 * on that holder.
 */
package app.text;

public class Session extends AbstractSponge {
    public CipherStateHolder state;

    public Session() {
        CipherStateHolder h = new CipherStateHolder();
        this.state = h;
        this.algorithm.value = StringConstants.textConstant06;
        // The same holder serves as both payload and state, so either reference sees the other's
        // changes.
        this.payload = h;
        h.payload.setCheckLength(false);
        this.state.algorithm.value = StringConstants.textConstant50;
    }
}
