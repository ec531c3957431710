package app.text;

/**
 * The TLS pseudo-random functions over the library's own digests: P_hash (RFC 5246 5) with a keyed MAC (mgf1),
 * the TLS 1.0/1.1 PRF, P_MD5 of the secret's first half XOR P_SHA-1 of its second half (xorHalfTransform,
 * RFC 2246 5), and the TLS 1.2 PRF with SHA-256 (mode 1) or SHA-384 (mode 2) (reflectiveTransform).
 */
public class HalfSplitCipher {

    /** HMAC over one of the library's digests: "md5", "sha1", "sha256", "sha384" or "sha512". */
    public static class Hmac extends AbstractHmac {
        public Hmac(String digest, byte[] key) {
            super(digest, key);
        }

        @Override
        public void configureBlockSize(String digest) {
            blockSize = digest.equals("sha384") || digest.equals("sha512") ? 128 : 64;
            innerPad = new byte[blockSize];
            outerPad = new byte[blockSize];
        }

        @Override
        public AbstractDigest createHash(String digest) {
            switch (digest) {
                case "md5":
                    return new CloneableEngineA();
                case "sha1":
                    return new Sha1Digest();
                case "sha256":
                    return new Sha256Digest();
                case "sha512":
                    return new CloneableEngineD();
                default:
                    return new LongStateBlock();
            }
        }
    }

    // P_hash(secret, seed) with the secret already the MAC's key, length bytes long.
    public static byte[] mgf1(AbstractPayload hmac, byte[] seed, int length) {
        byte[] out = new byte[length];
        byte[] a = seed;
        for (int done = 0; done < length; ) {
            hmac.reset();
            hmac.update(a, 0, a.length);
            a = hmac.doFinal().clone();
            hmac.reset();
            hmac.update(a, 0, a.length);
            hmac.update(seed, 0, seed.length);
            byte[] block = hmac.doFinal();
            int n = Math.min(block.length, length - done);
            System.arraycopy(block, 0, out, done, n);
            done += n;
        }
        return out;
    }

    public static byte[] xorHalfTransform(byte[] secret, byte[] seed, int length) {
        int half = (secret.length + 1) / 2;
        byte[] md5 = mgf1(new Hmac("md5", ByteUtil.copyRange(secret, 0, half)), seed, length);
        byte[] sha1 = mgf1(new Hmac("sha1", ByteUtil.copyRange(secret, secret.length - half, half)), seed, length);
        for (int i = 0; i < length; i++) {
            md5[i] ^= sha1[i];
        }
        return md5;
    }

    public static byte[] reflectiveTransform(byte[] secret, byte[] seed, int length, int mode) {
        return mgf1(new Hmac(mode == 2 ? "sha384" : "sha256", secret), seed, length);
    }
}
