/*
 * Compares six curve parameters (the seed is ignored) with each cached curve and returns a
 * matching entry's key.
 */
package app.text;

import java.math.BigInteger;
import java.util.Map;

/** Finds the entry of EcCurveData.cache whose parameters equal the given ones (as numbers). */
public class BitBuffer2 {
    public byte[][] values;

    public BitBuffer2(byte[] p, byte[] a, byte[] b, byte[] gx, byte[] gy, byte[] n, byte[] seed) {
        this.values = new byte[][]{p, a, b, gx, gy, n};
    }

    // The matching entry, or -1.
    public int findMatchingEntry() {
        for (Map.Entry<Integer, EcCurveData> entry : EcCurveData.cache.entrySet()) {
            EcCurveData curve = entry.getValue();
            byte[][] known = {curve.field, curve.a, curve.b, curve.gx, curve.gy, curve.order};
            boolean same = true;
            for (int i = 0; same && i < known.length; i++) {
                // Compared as unsigned numbers, so leading zero bytes don't count: {0x00, 0x07}
                // equals {0x07}; a null parameter never matches.
                same = values[i] != null && new BigInteger(1, values[i]).equals(new BigInteger(1, known[i]));
            }
            if (same) {
                return entry.getKey();
            }
        }
        // Reached when nothing matches, including an empty cache.
        return -1;
    }
}
