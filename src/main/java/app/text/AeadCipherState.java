/*
 * Encrypts or decrypts one message through one or more processData calls followed by finish,
 * keeping a Poly1305 MAC over the AAD and ciphertext alongside a ChaCha20 keystream. The first
 * processData call after a reset derives the MAC key, absorbs the AAD and moves state to 2. Later
 * calls only add data. finish pads the MAC input, appends both lengths and computes the 16-byte
 * tag. It then checks the tag against iv when decrypting or writes it into iv when encrypting, and
 * returns state to 0.
 */
package app.text;

import lombok.SneakyThrows;

/** Streaming AEAD state: Poly1305 MAC with ChaCha20 keystream. */
public class AeadCipherState {
    public ChaCha20Core cipher = new ChaCha20Core();
    public Poly1305 poly = new Poly1305();
    public int state = 0;       // 0=uninitialised, 1=AAD absorbed, 2=ready for data
    public long sequence = 0;   // total number of data bytes processed
    public boolean encrypting = true;
    /**
     * Holds the expected tag when decrypting and receives the computed tag when encrypting.
     */
    public byte[] iv = new byte[16];
    /**
     * Tag length in bits: finish copies keyBits / 8 tag bytes into iv, so 128 gives the full
     * 16-byte tag and 96 gives the first 12 bytes.
     */
    public int keyBits = 128;
    public byte[] aad = null;
    public byte[] nonce = null;
    public byte[] key = null;
    public long counter = 0;
    /**
     * When set, finish skips the data padding and the length block, and processData does not
     * zero-pad the AAD.
     */
    public boolean macOnly = false;

    public AeadCipherState() {
        reset();
    }

    /**
     * Writes v as 8 little-endian bytes, the low 32 bits into dst[0..3] and the high 32 bits into
     * dst[4..7]; for example, v = 300 gives 2C 01 00 00 00 00 00 00.
     */
    public static void putLongLE(byte[] dst, long v) {
        int hi = (int)(v >> 32);
        if (dst.length < 8) dst = new byte[8];
        for (int i = 0; i < 4; i++) {
            dst[i] = (byte)(v >> (i * 8));
        }
        for (int i = 0; i < 4; i++) {
            dst[i + 4] = (byte)(hi >> (i * 8));
        }
    }

    public int reset() {
        cipher.reset();
        poly.reset();
        state = 0;
        sequence = 0;
        encrypting = true;
        iv = new byte[16];
        keyBits = 128;
        aad = null;
        nonce = null;
        key = null;
        counter = 0;
        macOnly = false;
        return 0;
    }

    public void setMacOnly(boolean v) { macOnly = v; }

    /** Sets nonce, AAD, tag buffer and tag length; resets cipher and MAC. */
    public void init(byte[] keyStream, byte[] aad, byte[] macKey, int keyLen) {
        // Leaves key and counter untouched even though processData reads both; initAead is the
        // path that sets them.
        this.nonce = keyStream;
        this.aad = aad;
        this.iv = macKey;
        this.keyBits = keyLen;
        cipher.reset();
        poly.reset();
        sequence = 0;
        state = 0;
    }

    /** Full AEAD init with ChaCha20 key and parameters */
    public void initAead(byte[] chachaKey, byte[] nonce, byte[] aad,
                         byte[] iv, int keyLen, long counter, boolean encrypting) {
        this.key = chachaKey;
        this.nonce = nonce;
        this.aad = aad;
        this.iv = iv;
        this.keyBits = keyLen;
        this.counter = counter;
        this.encrypting = encrypting;
        poly.reset();
    }

    /** Process final block + produce output + verify MAC */
    @SneakyThrows
    public byte[] finish(byte[] data, int offset, int length) {
        byte[] myIv = iv;
        boolean enc = encrypting;

        if (offset + length > data.length) {
            throw new Exception(StringDecoder.unscrambleString("", 18, 58, 23));
        }

        byte[] chunk = new byte[length];
        System.arraycopy(data, offset, chunk, 0, length);
        // Runs the final chunk through the same path as earlier chunks, which also performs key
        // setup if this is the first call, so state is 2 by the check below.
        byte[] out = processData(chunk, enc);

        if (state != 2) {
            throw new CryptoException(StringDecoder.unscrambleString("", 76, 17, 41));
        }

        if (!macOnly) {
            byte[] buf8 = new byte[8];
            // Zero-pads the data to a 16-byte boundary (20 data bytes leave rem 4 and add 12
            // zeros), then appends the AAD length and the data length as 8-byte little-endian
            // values.
            int rem = (int)(sequence % 16);
            if (rem > 0) {
                byte[] pad = new byte[16 - rem];
                poly.update(pad, 0, pad.length);
            }
            putLongLE(buf8, aad.length);
            poly.update(buf8, 0, 8);
            putLongLE(buf8, (long)sequence);
            poly.update(buf8, 0, 8);
        }

        // finalize Poly1305
        int idx = poly.bufferPos;
        // A partial final block gets a 0x01 byte after its data and zeros up to 16 bytes before it
        // is processed; an empty buffer needs no extra step.
        if (idx > 0) {
            poly.bufferPos = idx + 1;
            poly.buffer[idx++] = 1;
            while (idx < 16) poly.buffer[idx++] = 0;
            poly.processBlocks(poly.buffer, 16, 0, 0, poly);
        }

        int[] h = poly.h;
        long f0 = (long)h[0] & 0xFFFFFFFFL;
        long f1 = (long)h[1] & 0xFFFFFFFFL;
        long f2 = (long)h[2] & 0xFFFFFFFFL;
        long f3 = (long)h[3] & 0xFFFFFFFFL;
        // Adds 5 to h with carries. If the sum reaches bit 130 once h[4] is added, h was at least
        // 2^130 - 5, so mask is all ones and the reduced words are kept; otherwise mask is 0 and h
        // is unchanged. The selection uses masks instead of a branch.
        long s0 = f0 + 5L;
        long s1 = f1 + (s0 >> 32);
        long s2 = f2 + (s1 >> 32);
        long s3 = f3 + (s2 >> 32);
        int mask = 0 - ((int)(s3 >> 32) + h[4] >> 2);
        h[0] = ((int)s0 & mask) | (h[0] & ~mask);
        h[1] = ((int)s1 & mask) | (h[1] & ~mask);
        h[2] = ((int)s2 & mask) | (h[2] & ~mask);
        h[3] = ((int)s3 & mask) | (h[3] & ~mask);

        int[] pad = poly.pad;
        // Adds pad, the second keystream half, to h word by word with carry and drops the carry
        // out of the top word, which reduces the sum mod 2^128.
        long acc = ((long)h[0] & 0xFFFFFFFFL) + ((long)pad[0] & 0xFFFFFFFFL);
        h[0] = (int)acc;
        acc = ((acc >> 32) + ((long)h[1] & 0xFFFFFFFFL) + ((long)pad[1] & 0xFFFFFFFFL));
        h[1] = (int)acc;
        acc = ((acc >> 32) + ((long)h[2] & 0xFFFFFFFFL) + ((long)pad[2] & 0xFFFFFFFFL));
        h[2] = (int)acc;
        acc = ((acc >> 32) + ((long)h[3] & 0xFFFFFFFFL) + ((long)pad[3] & 0xFFFFFFFFL));
        h[3] = (int)acc;

        // Serialises the four words little-endian into the 16-byte tag.
        byte[] tag = new byte[16];
        int ti = 0;
        for (int w = 0; w < 4; w++) {
            int v = h[w];
            tag[ti++] = (byte)v;
            tag[ti++] = (byte)(v >> 8);
            tag[ti++] = (byte)(v >> 16);
            tag[ti++] = (byte)(v >> 24);
        }
        poly.leftover = tag;

        if (!enc) {
            // decryption: verify MAC
            if (myIv == null || myIv.length == 0) {
                throw new CryptoException(StringDecoder.unscrambleString("", 93, 15, 78));
            }
            // The constant-time compare keeps timing from showing how many leading tag bytes
            // matched.
            if (!ByteUtil.constantTimeEquals(myIv, poly.leftover)) {
                // stored MAC doesn't match computed MAC
                throw new ProtocolException(null, 2001, StringDecoder.unscrambleString("", 108, 38, 38));
            }
        } else {
            // encryption: store computed MAC as IV
            if (iv == null) {
                iv = new byte[keyBits / 8];
            }
            System.arraycopy(poly.leftover, 0, iv, 0, keyBits / 8);
        }

        // Returning to 0 makes the next processData call derive the MAC key again and reabsorb the
        // AAD.
        state = 0;
        return out;
    }

    /**
     * Adds the data to the running length and the MAC, setting up first when state is not 2. It
     * returns the same array it passed to cipher.update, so the output takes that array's place,
     * and null becomes an empty array.
     */
    public final byte[] processData(byte[] data, boolean encrypt) throws CryptoException {
        if (state != 2) {
            byte[] ck = key;
            byte[] cn = nonce;
            long cc = counter;
            byte[] keystream = new byte[64];
            cipher.initialize(ck, cn, cc);
            cipher.update(keystream);

            // Bytes 0-15 of the first keystream block become the MAC multiplier r and bytes 16-31
            // the final addend. The masks clamp r as Poly1305 requires: they clear the top four
            // bits of each word and the low two bits of words 1 to 3.
            poly.bytesToWords(keystream, 0, 16, poly.r);
            poly.bytesToWords(keystream, 16, 16, poly.pad);
            int[] r = poly.r;
            r[0] &= 268435455;
            r[1] &= 268435452;
            r[2] &= 268435452;
            r[3] &= 268435452;

            state = 0;
            // process AAD
            byte[] aadData = aad;
            int remainder = aadData.length % 16;
            poly.update(aadData, 0, aadData.length);
            // pad to 16-byte boundary
            if (remainder > 0 && !macOnly) {
                byte[] pad = new byte[16 - remainder];
                poly.update(pad, 0, pad.length);
            }
            state = 1;
        }

        if (state == 1) state = 2;

        if (state != 2) {
            throw new CryptoException(StringDecoder.unscrambleString("", 0, 18, 13));
        }

        if (data == null) data = new byte[0];
        sequence += (long)data.length;

        if (encrypt) {
            // Encrypting MACs the output ciphertext, while decrypting MACs the input before
            // transforming it, so both directions authenticate the same ciphertext bytes.
            cipher.update(data);
            poly.update(data, 0, data.length);
        } else {
            poly.update(data, 0, data.length);
            cipher.update(data);
        }

        return data;
    }
}
