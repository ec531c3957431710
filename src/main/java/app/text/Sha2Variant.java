package app.text;

public class Sha2Variant extends InflateBuffer {
    public Sha2Variant() {
        super();
        setPending(2);
    }

    // Only resets the position; the input is ignored.
    @Override
    public void update(byte[] buf, int offset, int n) {
        position = 0;
    }
}
