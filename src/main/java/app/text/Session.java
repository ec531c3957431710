package app.text;

public class Session extends AbstractSponge {
    public CipherStateHolder state;

    public Session() {
        CipherStateHolder h = new CipherStateHolder();
        this.state = h;
        this.header.text = StringConstants.textConstant06;
        this.child = h;
        h.child.setEnabled(false);
        this.state.header.text = StringConstants.textConstant50;
    }
}
