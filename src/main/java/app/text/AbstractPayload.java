package app.text;

/**
 * A message authentication code: a key (data), the size of its result in bits and its last result.
 */
public abstract class AbstractPayload {
    public byte[] data;
    public byte[] digest;
    public int digestBits;

    public abstract void reset();

    public abstract void setData(byte[] key);

    public abstract void update(byte[] input, int offset, int length);

    public abstract byte[] doFinal();
}
