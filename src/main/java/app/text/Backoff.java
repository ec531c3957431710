package app.text;

/**
 * Delay settings with fallback defaults for unset values.
 */
public class Backoff {

    public int maxDelay;
    public int baseDelay;
    public int factor;
    public int attempts;
    public long startOffset = 0;

    public Backoff() {
        maxDelay = Integer.MAX_VALUE;
        baseDelay = 0;
    }

    @Override
    public String toString() {
        return  StringDecoder.unscrambleString("",
                785, 15, 5) + maxDelay +
               StringDecoder.unscrambleString("",
                800, 16, 82) + baseDelay +
               StringDecoder.unscrambleString("",
                816, 10, 89) + factor +
               StringDecoder.unscrambleString("",
                826, 14, 121) + attempts + "";
    }

    /**
     * Returns the base delay, or 333 when it is unset (zero).
     */
    public int getBaseDelay() {
        return baseDelay == 0 ? 333 : baseDelay;
    }

    /**
     * Computes the delay as base delay plus four times the factor (166 when unset,
     * at least 1) plus the given offset.
     */
    public long computeDelay(long offset) {
        int retryBaseDelay = getBaseDelay();
        int retryFactor = factor == 0 ? 166 : factor;

        return retryBaseDelay + Math.max(retryFactor * 4, 1) + offset;
    }
}
