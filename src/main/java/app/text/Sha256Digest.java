/*
 * Computes SHA-256 incrementally. update packs input bytes into a 64-byte buffer, and each full
 * buffer is compressed into the eight state words h. doFinal pads, appends the 64-bit bit count,
 * compresses, and writes h big-endian into digest. finished makes later doFinal calls return the
 * same hash until reset, and clone forks the whole state so one prefix can be hashed onward two
 * ways.
 */
package app.text;

public class Sha256Digest extends AbstractDigest {
    public int[] h = new int[8];   // Hash value
    public byte[] buffer = new byte[64];  // Message buffer
    public int bufferPos = 0;      // Position in buffer
    /**
     * Both counters count bits, not bytes: each input byte adds 8 to the low word, with carry into
     * the high word.
     */
    public int byteCountHigh = 0; // Message length counter (high 32 bits)
    public int byteCountLow = 0;             // Message length counter (low 32 bits)
    public boolean finished = false;           // Flag if final block has been processed
    /**
     * Set when the 64-bit bit count wraps; update then stops taking input.
     */
    public boolean lengthOverflow = false; // Flag if length counter has overflowed
    /**
     * The 64 SHA-256 round constants, used one per round in processBlock.
     */
    public static final int[] K = {
        0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
        0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
        0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
        0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
        0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
        0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
        0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
        0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2
    };

    public Sha256Digest() {
        super();
        this.digestBits = 256; // output bits
        reset();
    }

    @Override
    public Object clone() {
        Sha256Digest copy = new Sha256Digest();
        copyStateTo(copy);
        return copy;
    }

    public final int rotateRight(int x, int rightShift) {
        // Every call passes a shift between 2 and 25, so neither shift is by 32.
        return (x << (32 - rightShift)) | (x >>> rightShift);
    }

    /**
     * Copies element by element, so the copy shares no array with this digest; digestBits comes
     * from the copy's constructor.
     */
    public void copyStateTo(Sha256Digest copy) {
        for (int j = 0; j < h.length; j++) {
            copy.h[j] = h[j];
        }

        copy.bufferPos = bufferPos;
        for (int j = 0; j < buffer.length; j++) {
            copy.buffer[j] = buffer[j];
        }

        copy.byteCountHigh = byteCountHigh;
        copy.byteCountLow = byteCountLow;
        copy.finished = finished;
        copy.lengthOverflow = lengthOverflow;
    }

    @Override
    public void reset() {
        byteCountLow = 0;
        byteCountHigh = 0;
        bufferPos = 0;
        // SHA-256 initial hash values
        h[0] = 1779033703;
        h[1] = -1150833019;
        h[2] = 1013904242;
        h[3] = -1521486534;
        h[4] = 1359893119;
        h[5] = -1694144372;
        h[6] = 528734635;
        h[7] = 1541459225;
        this.finished = false;
        this.lengthOverflow = false;
    }

    @Override
    public void update(byte[] input, int offset, int n) {
        // Throw exceptions if needed
        if (input == null) {
            throw new IllegalParameterException(StringDecoder.unscrambleString("", 0, 4, 58));
        }
        // Copy input to buffer
        while ((n > 0) && (!this.lengthOverflow)) {
            n--;
            buffer[bufferPos++] = input[offset++];
            byteCountLow += 8;
            // The low word wraps to 0 after 2^29 bytes, which carries into the high word.
            if (byteCountLow == 0) {
                byteCountHigh++;
                if (byteCountHigh == 0) {
                    this.lengthOverflow = true;
                }

            }

            if (bufferPos == 64) { // buffer is full
                // processBlock resets bufferPos to 0, ready for the next block.
                processBlock();
            }

        }

    }

    public final void processBlock() {
        int[] w = new int[64];
        // Copy buffer into w[0..15]
        for (int j = 0; j < 16; j++) {
            // Masks strip sign extension from Java's signed bytes, so a byte 0x80 adds only 0x80
            // to its own lane.
            w[j] = ((((((buffer[j * 4] << 24) & 0xff000000) | ((buffer[j * 4 + 1] << 16) & 0xff0000)) | ((buffer[j * 4 + 2] << 8) & 0xff00)) | (buffer[j * 4 + 3] & 0xff)));
        }
        // Extend w[16..63]
        for (int j = 16; j < 64; j++) {
            // x and y are the schedule's small sigma 0 and sigma 1 mixes.
            int x = rotateRight(w[j - 15], 7) ^ rotateRight(w[j - 15], 18) ^ (w[j - 15] >>> 3);
            int y = rotateRight(w[j - 2], 17) ^ rotateRight(w[j - 2], 19) ^ (w[j - 2] >>> 10);
            w[j] = ((w[j - 16] + x) + w[j - 7]) + y;
        }

        int a = h[0];
        int b = h[1];
        int c = h[2];
        int d = h[3];
        int e = h[4];
        int f = h[5];
        int g = h[6];
        // This local shadows the field, so state words below are reached as this.h.
        int h = this.h[7];
        for (int j = 0; j < 64; j++) {
            // t1 adds big Sigma 1 of e, Ch(e,f,g), the round constant and the schedule word; t2 is
            // big Sigma 0 of a plus Maj(a,b,c).
            int t1 = h + (rotateRight(e, 6) ^ rotateRight(e, 11) ^ rotateRight(e, 25)) + ((e & f) ^ (~e & g)) + K[j] + w[j];
            int t2 = (rotateRight(a, 2) ^ rotateRight(a, 13) ^ rotateRight(a, 22)) + ((a & b) ^ (a & c) ^ (b & c));
            h = g;
            g = f;
            f = e;
            e = d + t1;
            d = c;
            c = b;
            b = a;
            a = t1 + t2;
        }

        // Adding the round result into h, with int wraparound, chains this block onto the ones
        // before it.
        this.h[0] += a;
        this.h[1] += b;
        this.h[2] += c;
        this.h[3] += d;
        this.h[4] += e;
        this.h[5] += f;
        this.h[6] += g;
        this.h[7] += h;
        bufferPos = 0;
    }

    @Override
    public byte[] doFinal() {
        if (finished == false) {
            // Find out if length can live at the end...
            if (bufferPos > 55) { // No...
                buffer[bufferPos++] = (byte) 0x80;
                while (bufferPos < 64) {
                    buffer[bufferPos++] = 0x00;
                }

                processBlock();
                while (bufferPos < 56) {
                    buffer[bufferPos++] = 0x00;
                }

            } else { // Yes...
                buffer[bufferPos++] = (byte) 0x80;
                while (bufferPos < 56) {
                    buffer[bufferPos++] = 0x00;
                }

            }

            // Now put length...
            buffer[56] = (byte) (byteCountHigh >>> 24);
            buffer[57] = (byte) (byteCountHigh >>> 16);
            buffer[58] = (byte) (byteCountHigh >>> 8);
            buffer[59] = (byte) byteCountHigh;
            buffer[60] = (byte) (byteCountLow >>> 24);
            buffer[61] = (byte) (byteCountLow >>> 16);
            buffer[62] = (byte) (byteCountLow >>> 8);
            buffer[63] = (byte) byteCountLow;
            processBlock();
            // Zeroise buffer
            for (int j = 0; j < buffer.length; j++) {
                // Cleared so no message bytes remain in memory after finishing.
                buffer[j] = 0;
            }

            // Zeroise length
            byteCountLow = 0;
            byteCountHigh = 0;
            this.finished = true;
        }

        // Write hash value to output
        digest = new byte[digestBits / 8];
        for (int j = 0; j < digest.length; j++) {
            // j >>> 2 picks the word and (3 - (j & 3)) * 8 the byte: j 5 takes h[1] shifted right
            // 16.
            digest[j] = (byte) (h[j >>> 2] >>> ((3 - (j & 3)) << 3));
        }

        return digest;
    }

}
