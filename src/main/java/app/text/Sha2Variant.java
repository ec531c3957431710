package app.text;

public class Sha2Variant extends InflateBuffer {
    public Sha2Variant() {
        super();
        setPending(2);
    }

    // The two header bytes are not checked; pending 0 ends the header.
    @Override
    public void copyOut(byte[] buf, int offset, int n) {
        pending = 0;
    }
}
