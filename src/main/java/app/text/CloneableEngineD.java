/*
 * Computes SHA-512. update copies input into a 128-byte buffer and runs processBlock on each full
 * buffer. processBlock expands the buffer into 80 message words and runs 80 compression steps over
 * the eight state words. doFinal pads, adds the length, runs the last block or blocks, writes the
 * first digestBits of the state big-endian and then resets. Subclasses change digestBits and the
 * starting words.
 */
package app.text;

/**
 * SHA-512 (FIPS 180-4) over 128-byte blocks; its subclasses set other starting words and shorter outputs
 * (SHA-384, SHA-512/224, SHA-512/256).
 */
public class CloneableEngineD extends AbstractDigest {
    /**
     * The 80 round constants, one per compression step.
     */
    public static final long[] K = {
        0x428a2f98d728ae22L, 0x7137449123ef65cdL, 0xb5c0fbcfec4d3b2fL, 0xe9b5dba58189dbbcL,
        0x3956c25bf348b538L, 0x59f111f1b605d019L, 0x923f82a4af194f9bL, 0xab1c5ed5da6d8118L,
        0xd807aa98a3030242L, 0x12835b0145706fbeL, 0x243185be4ee4b28cL, 0x550c7dc3d5ffb4e2L,
        0x72be5d74f27b896fL, 0x80deb1fe3b1696b1L, 0x9bdc06a725c71235L, 0xc19bf174cf692694L,
        0xe49b69c19ef14ad2L, 0xefbe4786384f25e3L, 0x0fc19dc68b8cd5b5L, 0x240ca1cc77ac9c65L,
        0x2de92c6f592b0275L, 0x4a7484aa6ea6e483L, 0x5cb0a9dcbd41fbd4L, 0x76f988da831153b5L,
        0x983e5152ee66dfabL, 0xa831c66d2db43210L, 0xb00327c898fb213fL, 0xbf597fc7beef0ee4L,
        0xc6e00bf33da88fc2L, 0xd5a79147930aa725L, 0x06ca6351e003826fL, 0x142929670a0e6e70L,
        0x27b70a8546d22ffcL, 0x2e1b21385c26c926L, 0x4d2c6dfc5ac42aedL, 0x53380d139d95b3dfL,
        0x650a73548baf63deL, 0x766a0abb3c77b2a8L, 0x81c2c92e47edaee6L, 0x92722c851482353bL,
        0xa2bfe8a14cf10364L, 0xa81a664bbc423001L, 0xc24b8b70d0f89791L, 0xc76c51a30654be30L,
        0xd192e819d6ef5218L, 0xd69906245565a910L, 0xf40e35855771202aL, 0x106aa07032bbd1b8L,
        0x19a4c116b8d2d0c8L, 0x1e376c085141ab53L, 0x2748774cdf8eeb99L, 0x34b0bcb5e19b48a8L,
        0x391c0cb3c5c95a63L, 0x4ed8aa4ae3418acbL, 0x5b9cca4f7763e373L, 0x682e6ff3d6b2b8a3L,
        0x748f82ee5defb2fcL, 0x78a5636f43172f60L, 0x84c87814a1f0ab72L, 0x8cc702081a6439ecL,
        0x90befffa23631e28L, 0xa4506cebde82bde9L, 0xbef9a3f7b2c67915L, 0xc67178f2e372532bL,
        0xca273eceea26619cL, 0xd186b8c721c0c207L, 0xeada7dd6cde0eb1eL, 0xf57d4f7fee6ed178L,
        0x06f067aa72176fbaL, 0x0a637dc5a2c898a6L, 0x113f9804bef90daeL, 0x1b710b35131c471bL,
        0x28db77f523047d84L, 0x32caab7b40c72493L, 0x3c9ebe0a15c9bebcL, 0x431d67c49c100d4cL,
        0x4cc5d4becb3e42b6L, 0x597f299cfc657e2aL, 0x5fcb6fab3ad6faecL, 0x6c44198c4a475817L
    };

    /** SHA-512's starting words; BLAKE2b (EngineJ) starts from the same eight. */
    public static final long[] IV = {
        0x6a09e667f3bcc908L, 0xbb67ae8584caa73bL, 0x3c6ef372fe94f82bL, 0xa54ff53a5f1d36f1L,
        0x510e527fade682d1L, 0x9b05688c2b3e6c1fL, 0x1f83d9abfb41bd6bL, 0x5be0cd19137e2179L
    };

    /**
     * state holds the chaining value; buffer holds up to 128 unprocessed bytes, bufferPos of them
     * filled; byteCount is the total input length, used for the length field.
     */
    public long[] state = new long[8];
    public byte[] buffer = new byte[128];
    public int bufferPos = 0;
    public long byteCount = 0;
    /**
     * Scratch space for the message schedule; every entry is rewritten in each processBlock before
     * it is read, which is why copyTo does not copy it.
     */
    public long[] words = new long[80];

    public CloneableEngineD() {
        // Set before reset, whose starting words and the output length then match plain SHA-512.
        digestBits = 512;
        reset();
    }

    @Override
    public Object clone() {
        CloneableEngineD copy = new CloneableEngineD();
        copyTo(copy);
        return copy;
    }

    public void copyTo(CloneableEngineD copy) {
        // Copies the whole buffer, not just bufferPos bytes, together with the counters, so the
        // copy can continue hashing from the same point on its own.
        System.arraycopy(state, 0, copy.state, 0, 8);
        System.arraycopy(buffer, 0, copy.buffer, 0, 128);
        copy.bufferPos = bufferPos;
        copy.byteCount = byteCount;
        copy.digestBits = digestBits;
    }

    @Override
    public void reset() {
        // Restores the starting words and empties the buffer and the length count; digestBits
        // stays as it is.
        System.arraycopy(IV, 0, state, 0, 8);
        bufferPos = 0;
        byteCount = 0;
    }

    @Override
    public void update(byte[] input, int offset, int length) {
        while (length > 0) {
            // Takes only what fits in the current block: with 100 bytes buffered and 50 given, 28
            // fill the block, which is processed, and the remaining 22 start the next.
            int amount = Math.min(length, 128 - bufferPos);
            System.arraycopy(input, offset, buffer, bufferPos, amount);
            offset += amount;
            length -= amount;
            bufferPos += amount;
            byteCount += amount;
            if (bufferPos == 128) {
                processBlock();
            }
        }
    }

    /**
     * Called only on a full 128-byte buffer.
     */
    public void processBlock() {
        for (int i = 0; i < 16; i++) {
            long w = 0;
            for (int j = 0; j < 8; j++) {
                // Reads each 8-byte group as a big-endian word.
                w = w << 8 | (buffer[i * 8 + j] & 0xFF);
            }
            words[i] = w;
        }
        for (int i = 16; i < 80; i++) {
            long x = words[i - 15], y = words[i - 2];
            // sigma0 and sigma1 of the message schedule; each new word depends on words 2, 7, 15
            // and 16 places back.
            long s0 = Long.rotateRight(x, 1) ^ Long.rotateRight(x, 8) ^ (x >>> 7);
            long s1 = Long.rotateRight(y, 19) ^ Long.rotateRight(y, 61) ^ (y >>> 6);
            words[i] = words[i - 16] + s0 + words[i - 7] + s1;
        }
        long a = state[0], b = state[1], c = state[2], d = state[3];
        long e = state[4], f = state[5], g = state[6], h = state[7];
        for (int i = 0; i < 80; i++) {
            // t1 adds h, Sigma1 of e, the choose function of e, f and g, the step constant and the
            // message word.
            long t1 = h + (Long.rotateRight(e, 14) ^ Long.rotateRight(e, 18) ^ Long.rotateRight(e, 41))
                    + ((e & f) ^ (~e & g)) + K[i] + words[i];
            // t2 is Sigma0 of a plus the majority of a, b and c.
            long t2 = (Long.rotateRight(a, 28) ^ Long.rotateRight(a, 34) ^ Long.rotateRight(a, 39))
                    + ((a & b) ^ (a & c) ^ (b & c));
            h = g;
            g = f;
            f = e;
            e = d + t1;
            d = c;
            c = b;
            b = a;
            a = t1 + t2;
        }
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
        state[4] += e;
        state[5] += f;
        state[6] += g;
        state[7] += h;
        bufferPos = 0;
    }

    /** Pads with 0x80, zeros and the 128-bit big-endian bit length, then returns the first digestBits of the state. */
    @Override
    public byte[] doFinal() {
        // The length field is 128 bits: bits is the low 64 bits of byteCount * 8, and highBits
        // keeps the top 3 bits of byteCount that the shift drops.
        long bits = byteCount << 3;
        long highBits = byteCount >>> 61;
        buffer[bufferPos++] = (byte) 0x80;
        // The 16-byte length needs bytes 112-127; when the 0x80 byte lands past 112 the block is
        // zero-filled and processed, and a second block holds the length. With 112 bytes buffered,
        // bufferPos becomes 113, so two blocks are needed; with 111 buffered, one is enough.
        if (bufferPos > 112) {
            while (bufferPos < 128) {
                buffer[bufferPos++] = 0;
            }
            processBlock();
        }
        while (bufferPos < 112) {
            buffer[bufferPos++] = 0;
        }
        for (int i = 0; i < 8; i++) {
            // Both halves of the length are written big-endian, the high half first.
            buffer[112 + i] = (byte) (highBits >>> (56 - 8 * i));
            buffer[120 + i] = (byte) (bits >>> (56 - 8 * i));
        }
        processBlock();
        // Output is digestBits/8 bytes taken big-endian from the state words in order; at 384 bits
        // that is the first six words.
        digest = new byte[digestBits / 8];
        for (int i = 0; i < digest.length; i++) {
            digest[i] = (byte) (state[i >>> 3] >>> (56 - 8 * (i & 7)));
        }
        // Resets after output, so the object can start a new hash right away; the returned array
        // is not touched again.
        reset();
        return digest;
    }
}
