package app.text;

/** The name several callers give LineConstants' empty array. */
public class DefaultData {
    public static final byte[] EMPTY_BYTES = LineConstants.EMPTY_BYTES;
}
