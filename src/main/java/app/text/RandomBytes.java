package app.text;

/** The library's shared random source. */
public class RandomBytes {
    public static RandomSource source = new RandomSource();

    // Whether bits lies in one of the ranges (IntTriple: first, last, step).
    public static boolean isSupported(IntTriple[] ranges, int bits) {
        for (IntTriple range : ranges) {
            if (bits >= range.first && bits <= range.second && (bits - range.first) % range.third == 0) {
                return true;
            }
        }
        return false;
    }

    // Refuses a key size, naming the sizes that the ranges allow.
    public static void describeKeySizes(IntTriple[] ranges) throws CryptoException {
        StringBuilder sizes = new StringBuilder("key size not supported; sizes:");
        for (IntTriple range : ranges) {
            sizes.append(' ').append(range.first).append('-').append(range.second).append('/').append(range.third);
        }
        throw new CryptoException(sizes.toString());
    }

    // Fills length bytes from offset with random bytes that aren't zero.
    public static void fillNonZero(byte[] data, int offset, int length) {
        byte[] one = new byte[1];
        for (int i = offset; i < offset + length; i++) {
            do {
                source.process(one);
            } while (one[0] == 0);
            data[i] = one[0];
        }
    }
}
