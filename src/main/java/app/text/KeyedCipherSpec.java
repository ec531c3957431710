package app.text;

/**
 * ChaCha20 settings that the cipher selector creates: a 256-bit key, a 64- or 96-bit nonce (the IV) and the
 * initial block counter (nonce option). Both engines run the same keystream.
 */
public class KeyedCipherSpec extends RandomKeySpec {
    public long nonce;

    public KeyedCipherSpec() {
        keySizes = new IntTriple[] { new IntTriple(256, 256, 0) };
        ivSizes = new IntTriple[] { new IntTriple(64, 96, 32) };
        keySize = 256;
        ivSize = 96;
        rounds = 1;
        parallelism = 1;
    }

    @Override
    public CipherTransform2 buildDecryptEngine(byte[] key, byte[] iv) {
        return new KeyStreamCipher(key, iv, rounds, parallelism, nonce);
    }

    @Override
    public CipherTransform2 buildEncryptEngine(byte[] key, byte[] iv) {
        return new CounterStreamEngine(key, iv, rounds, parallelism, nonce);
    }
}
