package app.text;

/**
 * A MAC over data given in parts: setState picks HMAC-SHA-256 (13), HMAC-SHA-384 (14) or HMAC-SHA-512 (15) over the
 * library's digests, buffer2 takes the key, and process returns the MAC with the last part.
 */
public class FlagReader extends LevelGate {
    public boolean eofReached;
    public Hmac buffer2;

    public FlagReader(Object owner, Object lock) {
        super(lock);
    }

    public void setState(int state) {
        buffer2 = new Hmac(state);
    }

    public byte[] process(byte[] data, boolean last) {
        buffer2.update(data, 0, data.length);
        eofReached = last;
        return last ? buffer2.doFinal().clone() : LineConstants.EMPTY_BYTES;
    }

    /** RFC 2104 HMAC with the digest that the state number names (the number stands as the algorithm). */
    public static class Hmac extends AbstractHmac {
        public Hmac(int state) {
            super(String.valueOf(state), null);
        }

        @Override
        public void configureBlockSize(String state) {
            blockSize = state.equals("13") ? 64 : 128;
            innerPad = new byte[blockSize];
            outerPad = new byte[blockSize];
        }

        @Override
        public AbstractDigest createHash(String state) {
            return state.equals("13") ? new Sha256Digest() : state.equals("14") ? new LongStateBlock() : new CloneableEngineD();
        }

        public void setKey(byte[] key) {
            setData(key);
        }
    }
}
