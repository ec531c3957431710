package app.text;

/** The built-in HMAC as an Accumulator: update(name, key) picks the digest by name and keys it. */
public class StreamSelector implements Accumulator {
    public AbstractHmac mac;
    public byte[] result = LineConstants.EMPTY_BYTES;

    @Override
    public void update(String name, byte[] key) {
        mac = new AbstractHmac(name, key) {
        };
    }

    @Override
    public void process(byte[] data, boolean last) {
        mac.update(data, 0, data.length);
        if (last) {
            result = mac.doFinal();
        }
    }

    @Override
    public void reset() {
        mac.reset();
    }

    @Override
    public byte[] digest() {
        return result;
    }
}
