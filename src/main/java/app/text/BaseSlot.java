package app.text;

import java.math.BigInteger;

/**
 * A key-exchange slot of a handshake (DeltaEncoder: the TLS key share of a named group): the group
 * chosen, the key size, and the hooks through which the slot makes, takes and agrees keys.
 */
public abstract class BaseSlot {
    public int lastIndex = -1;
    public int bitLength;

    public abstract void onIndex(int index);

    public abstract void onReset();

    public abstract void setModulus(BigInteger value);

    public abstract void setExponent(BigInteger value);

    public abstract void setKeyBytes(byte[] keyData);

    // The own public value.
    public abstract byte[] getEncoded();

    // The agreed secret.
    public abstract byte[] encode();

    public abstract byte[] encodeDelta();

    public abstract byte[] toByteArray2();

    public byte[] serialize() {
        return getEncoded();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
