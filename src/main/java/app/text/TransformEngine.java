/*
 * Declares a keyed transform engine: init takes key material and parameters and may throw
 * CryptoException, while encrypt, decrypt, process and unwrap each take data, length, type and
 * flag.
 */
package app.text;

public interface TransformEngine {

    public void init(String signature, byte[] keyId, byte[] keyData, boolean isParamSet, int value, int chunkSz, String algo) throws CryptoException;

    public void update(byte[] output, int len, byte[] input);

    public byte[] encrypt(byte[] data, int len, int type, boolean flag);

    public byte[] decrypt(byte[] data, int len, int type, boolean flag);

    public byte[] process(byte[] data, int len, int type, boolean flag);

    public byte[] unwrap(byte[] data, int len, int type, boolean flag);

}
