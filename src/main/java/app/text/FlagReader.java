package app.text;

/**
 * A MAC over data given in parts: setState picks HMAC-SHA-256 (13), HMAC-SHA-384 (14) or HMAC-SHA-512 (15) over the
 * library's digests, hmac takes the key, and process returns the MAC with the last part.
 */
public class FlagReader extends LevelGate {
    public boolean eofReached;
    public Hmac hmac;

    public FlagReader(Object owner, Object lock) {
        super(lock);
    }

    public void setState(int state) {
        hmac = new Hmac(state);
    }

    public byte[] process(byte[] data, boolean last) {
        hmac.update(data, 0, data.length);
        eofReached = last;
        return last ? hmac.doFinal().clone() : LineConstants.EMPTY_BYTES;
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
