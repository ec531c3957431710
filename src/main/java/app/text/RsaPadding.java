package app.text;

import java.math.BigInteger;

public class RsaPadding extends PendingRecordBatch {
    public static final byte[] EMPTY_BYTES_A = {};
    public static final byte[] EMPTY_BYTES_B = {};
    public static final byte[] EMPTY_BYTES_C = {};
    public static final byte[] EMPTY_BYTES_D = {};
    public static final byte[] EMPTY_BYTES_E = {};
    public static final byte[] EMPTY_BYTES_F = {};
    public static final byte[] EMPTY_BYTES_G = {};
    public static final byte[] EMPTY_BYTES_H = {};
    public static final byte[] EMPTY_BYTES_I = {};
    public static final byte[] EMPTY_BYTES_J = {};
    public static final byte[] EMPTY_BYTES_K = {};
    public static final byte[] EMPTY_BYTES_L = {};
    public static final byte[] EMPTY_BYTES_M = {};
    public static final byte[] DOLLAR_BYTES = {36};
    public static final byte[] EMPTY_BYTES_N = {};
    public static final String DEFAULT_LABEL = ThreeDsUtils.unscrambleString("",
            0, 126, 49);

    public boolean enabled;
    public BigInteger modulus = null;
    public BigInteger bigIntB = null;
    public BigInteger privateExponent = null;
    public BigInteger bigIntD = null;
    public BigInteger bigIntE = null;
    public BigInteger crtCoefficient = null;
    public BigInteger bigIntG = null;
    public BigInteger bigIntH = null;


    /**
     * Constructs a disabled instance.
     */
    public RsaPadding() {
        this(false);
    }

    /**
     * Constructs an instance with the given flag.
     *
     * @param enabled enablement
     */
    public RsaPadding(boolean enabled) {
        super();
        this.enabled = enabled;
        this.triples = new IntTriple[] {
                new IntTriple(
                        384,
                        4096,
                        8)
        };
        this.count = 1024;
    }
}
