package app.text;

/**
 * The peer's limits: the data each new stream may take, for own bidirectional streams (zeroWindow), the
 * peer's bidirectional streams (oneWindow) and unidirectional ones (defaultWindow), its ack delay (windowSize, ms) and the connection's data (dataWindow).
 */
public class BaseLimits extends BaseConfig {
    public long zeroWindow = 65536;
    public long oneWindow = 65536;
    public long defaultWindow = 65536;
    public long windowSize = 25;
    // the data the whole connection may take
    public long dataWindow = 1048576;

    public BaseLimits snapshot() {
        try {
            return (BaseLimits) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
