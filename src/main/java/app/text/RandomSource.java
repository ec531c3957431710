/*
 * Fills each array passed to process with bytes from one SecureRandom per instance.
 */
package app.text;

import java.security.SecureRandom;

public class RandomSource extends ByteProcessor {
    public SecureRandom random = null;

    public RandomSource() {
        this.random = new SecureRandom();
    }

    @Override
    public void process(byte[] data) {
        this.random.nextBytes(data);
    }
}
