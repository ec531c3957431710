/*
 * Derives an 80-byte key from input, secret and the cost fields. deriveKey hashes them into a
 * seed, expands that into the first two blocks of each lane, then refills each later block of a
 * lane-interleaved memory array with compressBlocks over the previous block and a chosen reference
 * block, pass after pass. compressBlocks runs permuteRound over rows and then over column pairs.
 * permuteRound applies mixGroup to four words at a time, and mixGroup builds its 64-bit multiply
 * from multiplyHalves and multiplyMixed. The hasher is reused across steps through initHasher and
 * extractHash.
 */
package app.text;

/**
 * Memory-hard key derivation in the style of Argon2, working on 1024-byte blocks.
 * Each 64-bit word of a block is kept as two ints: data[x] is the high half, data[x + 1] the low half.
 */
public class MemoryHardKdf {
    /**
     * Fed into the seed and the address blocks, and also selects how reference blocks are picked
     * in deriveKey.
     */
    public int version = 0;
    public int passes = 0;
    /**
     * Rounded down in deriveKey to a multiple of 4 * lanes.
     */
    public int memoryBlocks = 0;
    public int lanes = 0;
    /**
     * Read through secret.length, so it must be set before deriveKey.
     */
    public byte[] secret = null;

    // Upper 32 bits of the unsigned 64-bit product of p and q.
    public final int multiplyHalves(int p, int q) {
        int p_h = (p >> 16) & 0xFFFF;
        int p_l = p & 0xFFFF;
        int q_h = (q >> 16) & 0xFFFF;
        int q_l = q & 0xFFFF;

        // Adds p_h * q_h to the carries out of the middle cross terms and out of the top half of
        // the low product.
        return ((int) ((long) p_h * q_l + (long) p_l * q_h >> 16) & 0xFFFFF) + p_h * q_h
                + ((p_h * q_l + p_l * q_h & 0xFFFF) + (0xFFFF & p_l * q_l >> 16) >> 16);
    }

    // Lower 32 bits of the product of p and q.
    public final int multiplyMixed(int p, int q) {
        int p_l = p & 0xFFFF;
        int p_h = (p >> 16) & 0xFFFF;
        int q_l = q & 0xFFFF;
        int q_h = (q >> 16) & 0xFFFF;

        // p_h * q_h is left out because it only reaches bits 32 and above; each cross term adds
        // just its low 16 bits, shifted up 16, and int overflow wraps modulo 2^32.
        int r1 = p_l * q_l;
        int r2 = p_h * q_l;
        int r3 = p_l * q_h;

        int res = r1;
        res += ((r2 & 0xFFFF) << 16);
        res += ((r3 & 0xFFFF) << 16);

        return res;
    }

    /**
     * Indices count 64-bit words (times 2 for ints). For each i, the words at start + stride * i
     * and the word after are copied, giving 16 words; mixing then works on dest only. Counting
     * words in copy order, the groups are (0,4,8,12), (1,5,9,13), (2,6,10,14), (3,7,11,15), then
     * the diagonals (0,5,10,15), (1,6,11,12), (2,7,8,13), (3,4,9,14).
     */
    public final void permuteRound(int[] dest, int dStart, int dStride, int[] src, int sStart, int sStride) {
        for(int i = 0; i < 8; i++) {
            int dIdx = dStart + (dStride * i);
            int sIdx = sStart + (sStride * i);

            dest[dIdx * 2 + 0] = src[sIdx * 2 + 0];
            dest[dIdx * 2 + 1] = src[sIdx * 2 + 1];
            dest[dIdx * 2 + 2] = src[sIdx * 2 + 2];
            dest[dIdx * 2 + 3] = src[sIdx * 2 + 3];
        }

        int[] idxList = new int[16];

        // Inline Pass 1
        idxList[0] = (dStart + (dStride * 0)) * 2;
        idxList[1] = (dStart + (dStride * 2)) * 2;
        idxList[2] = (dStart + (dStride * 4)) * 2;
        idxList[3] = (dStart + (dStride * 6)) * 2;
        mixGroup(dest, idxList[0], idxList[1], idxList[2], idxList[3]);

        idxList[0] = (dStart + (dStride * 0) + 1) * 2;
        idxList[1] = (dStart + (dStride * 2) + 1) * 2;
        idxList[2] = (dStart + (dStride * 4) + 1) * 2;
        idxList[3] = (dStart + (dStride * 6) + 1) * 2;
        mixGroup(dest, idxList[0], idxList[1], idxList[2], idxList[3]);

        // Inline Pass 2
        idxList[0] = (dStart + (dStride * 1) + 0) * 2;
        idxList[1] = (dStart + (dStride * 3) + 0) * 2;
        idxList[2] = (dStart + (dStride * 5) + 0) * 2;
        idxList[3] = (dStart + (dStride * 7) + 0) * 2;
        mixGroup(dest, idxList[0], idxList[1], idxList[2], idxList[3]);

        idxList[0] = (dStart + (dStride * 1) + 1) * 2;
        idxList[1] = (dStart + (dStride * 3) + 1) * 2;
        idxList[2] = (dStart + (dStride * 5) + 1) * 2;
        idxList[3] = (dStart + (dStride * 7) + 1) * 2;
        mixGroup(dest, idxList[0], idxList[1], idxList[2], idxList[3]);

        // Cross-pass diagonal mixing
        idxList[0] = (dStart + (dStride * 0) + 0) * 2;
        idxList[1] = (dStart + (dStride * 2) + 1) * 2;
        idxList[2] = (dStart + (dStride * 5) + 0) * 2;
        idxList[3] = (dStart + (dStride * 7) + 1) * 2;
        mixGroup(dest, idxList[0], idxList[1], idxList[2], idxList[3]);

        idxList[0] = (dStart + (dStride * 0) + 1) * 2;
        idxList[1] = (dStart + (dStride * 3) + 0) * 2;
        idxList[2] = (dStart + (dStride * 5) + 1) * 2;
        idxList[3] = (dStart + (dStride * 6) + 0) * 2;
        mixGroup(dest, idxList[0], idxList[1], idxList[2], idxList[3]);

        idxList[0] = (dStart + (dStride * 1) + 0) * 2;
        idxList[1] = (dStart + (dStride * 3) + 1) * 2;
        idxList[2] = (dStart + (dStride * 4) + 0) * 2;
        idxList[3] = (dStart + (dStride * 6) + 1) * 2;
        mixGroup(dest, idxList[0], idxList[1], idxList[2], idxList[3]);

        idxList[0] = (dStart + (dStride * 1) + 1) * 2;
        idxList[1] = (dStart + (dStride * 2) + 0) * 2;
        idxList[2] = (dStart + (dStride * 4) + 1) * 2;
        idxList[3] = (dStart + (dStride * 7) + 0) * 2;
        mixGroup(dest, idxList[0], idxList[1], idxList[2], idxList[3]);
    }

    /**
     * a, b, c and d are int indices of the high halves of four 64-bit words; each step is a 64-bit
     * add with multiply, followed by an XOR and a rotation, done on two ints per word.
     */
    public final void mixGroup(int[] data, int a, int b, int c, int d) {
        int high, low, sumLow, xorHigh, xorLow;
        long sum;

        // a += b + 2 * lo(a) * lo(b); d = (d ^ a) rotated right by 32
        high = multiplyHalves(data[a + 1], data[b + 1]);
        low = multiplyMixed(data[a + 1], data[b + 1]);
        // sum holds lo(a) + lo(b) + the low 32 bits of 2 * lo(a) * lo(b) in a long, so its bits
        // from 32 up are the carry into the high half.
        sum = (data[a + 1] & 0xFFFFFFFFL) + (data[b + 1] & 0xFFFFFFFFL) + (low << 1 & 0xFFFFFFFFL);
        // The high half of 2 * lo(a) * lo(b) is high shifted left with low's top bit shifted in;
        // for example, low = 0x80000000 gives (0x80 >> 7) = 1. Sums on the high halves wrap at 32
        // bits.
        data[a] += data[b] + ((high << 1) + ((low >> 24 & 0xFF) >> 7)) + (int) (sum >> 32);
        sumLow = data[a + 1] = (int) (sum & ~0L);
        xorHigh = data[d] ^ data[a];
        // Rotating by 32 swaps the halves: d's new high is the XORed low, and its new low is the
        // XORed high.
        data[d] = sumLow ^ data[d + 1];
        data[d + 1] = xorHigh;

        // c += d + 2 * lo(c) * lo(d); b = (b ^ c) rotated right by 24
        high = multiplyHalves(data[c + 1], data[d + 1]);
        low = multiplyMixed(data[c + 1], data[d + 1]);
        sum = (data[c + 1] & 0xFFFFFFFFL) + (data[d + 1] & 0xFFFFFFFFL) + (low << 1 & 0xFFFFFFFFL);
        data[c] += data[d] + ((high << 1) + ((low >> 24 & 0xFF) >> 7)) + (int) (sum >> 32);
        sumLow = data[c + 1] = (int) (sum & ~0L);
        xorHigh = data[b] ^ data[c];
        xorLow = sumLow ^ data[b + 1];
        // The new high takes low << 8 and the top 8 bits of high; the new low takes the top 8 bits
        // of low and high << 8. The & 0xFF drops the sign bits that >> copies in.
        data[b] = xorLow << 8 | xorHigh >> 24 & 0xFF;
        data[b + 1] = xorLow >> 24 & 0xFF | xorHigh << 8;

        // a += b + 2 * lo(a) * lo(b); d = (d ^ a) rotated right by 16
        high = multiplyHalves(data[a + 1], data[b + 1]);
        low = multiplyMixed(data[a + 1], data[b + 1]);
        sum = (data[a + 1] & 0xFFFFFFFFL) + (data[b + 1] & 0xFFFFFFFFL) + (low << 1 & 0xFFFFFFFFL);
        data[a] += data[b] + ((high << 1) + ((low >> 24 & 0xFF) >> 7)) + (int) (sum >> 32);
        sumLow = data[a + 1] = (int) (sum & ~0L);
        xorHigh = data[d] ^ data[a];
        xorLow = sumLow ^ data[d + 1];
        // ^ acts as | here because the two shifted parts never share bits.
        data[d] = xorLow << 16 ^ xorHigh >> 16 & 0xFFFF;
        data[d + 1] = xorHigh << 16 ^ xorLow >> 16 & 0xFFFF;

        // c += d + 2 * lo(c) * lo(d); b = (b ^ c) rotated right by 63
        high = multiplyHalves(data[c + 1], data[d + 1]);
        low = multiplyMixed(data[c + 1], data[d + 1]);
        sum = (data[c + 1] & 0xFFFFFFFFL) + (data[d + 1] & 0xFFFFFFFFL) + (low << 1 & 0xFFFFFFFFL);
        data[c] += data[d] + ((high << 1) + ((low >> 24 & 0xFF) >> 7)) + (int) (sum >> 32);
        sumLow = data[c + 1] = (int) (~0L & sum);
        xorHigh = data[b] ^ data[c];
        xorLow = sumLow ^ data[b + 1];
        // Rotating right by 63 equals rotating left by 1, so each half moves up one bit and takes
        // the other half's top bit.
        data[b] = xorHigh << 1 ^ (xorLow >> 24 & 0xFF) >> 7;
        data[b + 1] = xorLow << 1 ^ (xorHigh >> 24 & 0xFF) >> 7;
    }

    /**
     * XORs src1 and src2 (1024 bytes each, read as 128 little-endian 64-bit words) into R,
     * permutes a copy of R by rows and then by column pairs to get Z, and XORs R and Z into the
     * block at dest. dest is XORed into, not overwritten, so a zero destination ends up holding R
     * ^ Z alone.
     */
    public final void compressBlocks(byte[] dest, int dOff, byte[] src1, int off1, byte[] src2, int off2) {
        final int[] alignedValues = new int[16 * 16];
        final int[] swappedValues = new int[16 * 16];
        final int[] mixedValues = new int[16 * 16];

        int val64, val32;

        // Both sources are read fully before dest is written, so dest may be the same region as
        // src1, as the address-block calls in deriveKey pass it.
        for(int i = 0; i < 256; i += 2) {
            int offset = i * 4;

            val64 = readIntLE(src1, off1 + offset);
            val32 = readIntLE(src2, off2 + offset);
            // Byte offset i * 4 is word i / 2; its first four bytes are the low half, stored at i
            // + 1, and the next four are the high half, stored at i.
            alignedValues[i + 1] = val64 ^ val32;

            val64 = readIntLE(src1, off1 + offset + 4);
            val32 = readIntLE(src2, off2 + offset + 4);
            alignedValues[i + 0] = val64 ^ val32;
        }

        // Round 1
        for(int section = 0; section < 8; section++) {
            permuteRound(swappedValues, section * 16, 2, alignedValues, section * 16, 2);
        }

        // Round 2
        for(int section = 0; section < 8; section++) {
            permuteRound(mixedValues, section * 2, 16, swappedValues, section * 2, 16);
        }

        // XOR everything together
        for(int i = 0; i < 256; i += 2) {
            int offset = (dOff + i * 4);

            val64 = readIntLE(dest, offset);
            writeIntLE(dest, offset, val64 ^ alignedValues[i + 1] ^ mixedValues[i + 1]);

            offset += 4;

            val64 = readIntLE(dest, offset);
            writeIntLE(dest, offset, val64 ^ alignedValues[i + 0] ^ mixedValues[i + 0]);
        }
    }

    /**
     * The & 0xFF keeps each byte from sign-extending before it is shifted into place.
     */
    public final int readIntLE(byte[] data, int off) {
        int a = data[off + 0] & 0xFF;
        int b = data[off + 1] & 0xFF;
        int c = data[off + 2] & 0xFF;
        int d = data[off + 3] & 0xFF;

        return a | (b << 8) | (c << 16) | (d << 24);
    }

    public final void writeIntLE(byte[] data, int off, int num) {
        data[off + 0] = (byte) num;
        data[off + 1] = (byte) (num >> 8);
        data[off + 2] = (byte) (num >> 16);
        data[off + 3] = (byte) (num >> 24);
    }

    public final void writeLongLE(byte[] data, int off, long num) {
        data[off + 0] = (byte) num;
        data[off + 1] = (byte) (num >> 8);
        data[off + 2] = (byte) (num >> 16);
        data[off + 3] = (byte) (num >> 24);
        data[off + 4] = (byte) (num >> 32);
        data[off + 5] = (byte) (num >> 40);
        data[off + 6] = (byte) (num >> 48);
        data[off + 7] = (byte) (num >> 56);
    }

    /**
     * The digest length is capped at 64 and the hasher is reset again when that length changes;
     * then outLen itself is hashed first as a 4-byte field.
     */
    public final EngineJ initHasher(EngineJ hasher, int outLen) {
        hasher.reset();

        int len;
        if(outLen > 64) {
            len = 64;
        } else {
            len = outLen;
        }

        if(hasher.outLength != len) {
            hasher.outLength = len;
            hasher.reset();
        }

        hasher.update(emptyBytes(outLen), 0, 4);
        return hasher;
    }

    /**
     * hasher.digest must already hold the first digest. While more than 64 bytes remain, 32 bytes
     * of the current digest are copied out, the output length becomes min(remaining, 64), and
     * doFinal is called with the previous digest. The last digest then supplies all remaining
     * bytes. For example, 80 gives 32 bytes then a 48-byte digest; 1024 gives thirty 32-byte
     * chunks, then 64 bytes.
     */
    public final EngineJ extractHash(EngineJ hasher, int resultLength, byte[] key, int offset) {
        while(resultLength > 64) {
            byte[] hash = hasher.digest;

            System.arraycopy(hash, 0, key, offset, 32);
            offset += 32;
            resultLength -= 32;

            hasher.reset();
            int len = (resultLength > 64) ? 64 : resultLength;

            if(hasher.outLength != len) {
                hasher.outLength = len;
                hasher.reset();
            }

            hasher.doFinal(hash, 0, 64);
        }

        System.arraycopy(hasher.digest, 0, key, offset, resultLength);
        return hasher;
    }

    /**
     * The 4-byte little-endian form that every count and length is hashed in; for example, 1024
     * gives 0, 4, 0, 0.
     */
    public final byte[] emptyBytes(int n) {
        return new byte[]{(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)};
    }

    /**
     * Returns 80 bytes derived from len bytes of input at off; lanes must be positive since it
     * divides by lanes. The seed hashes lanes, 80, memoryBlocks, passes, 19 and version as 4-byte
     * fields, then input and secret, each preceded by its length, then two zero fields.
     */
    public byte[] deriveKey(byte[] input, int off, int len) {
        //# initialize
        String hashType = StringDecoder.unscrambleString("", 22, 7, 94);
        // The digest name comes from StringDecoder, and the object returned must be an EngineJ.
        EngineJ hasher = (EngineJ)ServiceFactory.instance.getDigest(hashType);

        //H_0
        hasher.update(emptyBytes(lanes), 0, 4);
        hasher.update(emptyBytes(80), 0, 4);
        hasher.update(emptyBytes(memoryBlocks), 0, 4);
        hasher.update(emptyBytes(passes), 0, 4);
        hasher.update(emptyBytes(19), 0, 4);
        hasher.update(emptyBytes(version), 0, 4);
        hasher.update(emptyBytes(len), 0, 4);
        hasher.update(input, off, len);
        hasher.update(emptyBytes(secret.length), 0, 4);
        hasher.update(secret, 0, secret.length);
        hasher.update(emptyBytes(0), 0, 4);
        byte[] begin = emptyBytes(0);
        hasher.update(begin, 0, 4);
        hasher.digest = hasher.doFinal();
        System.arraycopy(begin, 0, new byte[4], 0, 4);

        //# init memory matrix
        byte[] H0 = hasher.digest;
        // For example, 4100 blocks with 4 lanes give 256 per segment, 1024 per lane and 4096 in
        // all, so 4 blocks go unused.
        int segmentBlocks = memoryBlocks / (lanes * 4);
        int laneBlocks = segmentBlocks * 4;
        int totalBlocks = laneBlocks * lanes;
        // Blocks are interleaved by column: lane l, column c starts at byte (c * lanes + l) *
        // 1024, so column 0 of every lane comes first.
        byte[] memory = new byte[totalBlocks * 1024];

        // Columns 0 and 1 of each lane are hashed from the seed, the column number and the lane
        // number, and each is stretched to 1024 bytes by extractHash.
        for(int l = 0; l < lanes; l++) {
            hasher = initHasher(hasher, 1024);
            hasher.processBlock(H0, 0, 64, null, 0);
            hasher.update(emptyBytes(0), 0, 4);

            begin = emptyBytes(l);
            hasher.update(begin, 0, 4);

            hasher.digest = hasher.doFinal();
            System.arraycopy(begin, 0, new byte[4], 0, 4);

            hasher = extractHash(hasher, 1024, memory, l * 1024);
        }

        for(int l = 0; l < lanes; l++) {
            hasher = initHasher(hasher, 1024);
            hasher.processBlock(H0, 0, 64, null, 0);
            hasher.update(emptyBytes(1), 0, 4);

            begin = emptyBytes(l);
            hasher.update(begin, 0, 4);

            hasher.digest = hasher.doFinal();
            System.arraycopy(begin, 0, new byte[4], 0, 4);

            hasher = extractHash(hasher, 1024, memory, (lanes + l) * 1024);
        }

        //# fill the rest of the Memory-Matrix
        // non-zero: reference blocks are picked from the contents of the previous block
        int mod = (version == 0) ? 1 : 0;

        // The first segment of the first pass starts at column 2 because columns 0 and 1 were
        // seeded; after that segment this is 0.
        int startingCol = 2;
        byte[] pseudoRandMatrix = new byte[1024];

        for(int p = 0; p < passes; p++) {
            for(int s = 0; s < 4; s++) {
                // mod starts at 1 only for version 0; version 2 sets it from segment 2 of the
                // first pass on, and other versions keep 0, so references come from address
                // blocks.
                if(p == 0 && s == 2 && version == 2) {
                    mod = 1;
                }

                for(int l = 0; l < lanes; l++) {
                    for(int col = startingCol; col < segmentBlocks; col++) {
                        int areaEnd = s * segmentBlocks;
                        int cur = areaEnd + col;
                        // prevCur wraps to the lane's last column only when cur is 0, which
                        // happens only in later passes.
                        int prevCur = (cur == 0) ? laneBlocks - 1 : cur - 1;

                        int rand1, rand2;

                        if(mod != 0) {
                            rand1 = readIntLE(memory, (lanes * prevCur + l) * 1024);
                            rand2 = readIntLE(memory, (lanes * prevCur + l) * 1024 + 4);
                        } else {
                            // One address block holds 8 bytes per column for 128 columns, so it is
                            // rebuilt at a segment's start and every 128 columns with counter col
                            // / 128 + 1; for example, col 130 reads bytes 16 to 23 of the block
                            // built at col 128 with counter 2.
                            if(col == startingCol || col % 128 == 0) {
                                byte[] prbm = new byte[1024];
                                writeLongLE(prbm, 0, p);
                                writeLongLE(prbm, 8, l);
                                writeLongLE(prbm, 16, s);
                                writeLongLE(prbm, 24, totalBlocks);
                                writeLongLE(prbm, 32, passes);
                                writeLongLE(prbm, 40, version);
                                writeLongLE(prbm, 48, col / 128 + 1);

                                byte[] prbinter = new byte[1024];
                                // prbinter starts at zero, so it becomes the compression of zero
                                // with prbm; the second call compresses zero with that result.
                                compressBlocks(prbinter, 0, prbinter, 0, prbm, 0);
                                pseudoRandMatrix = new byte[1024];
                                compressBlocks(pseudoRandMatrix, 0, pseudoRandMatrix, 0, prbinter, 0);
                            }
                            int startInt = ((col % 128) * 8);

                            rand1 = readIntLE(pseudoRandMatrix, startInt);
                            rand2 = readIntLE(pseudoRandMatrix, startInt + 4);
                        }

                        // The first segment of the first pass always references its own lane;
                        // otherwise rand2, taken as unsigned, picks the lane.
                        int refL = (p == 0 && s == 0) ? l : Integer.remainderUnsigned(rand2, lanes);
                        // offset is where the reference window starts: 0 in the first pass, later
                        // the start of the next segment, wrapping to 0 after segment 3. Own-lane
                        // windows reach up to the previous block; other lanes reach only up to the
                        // current segment's start, one less at column 0.
                        int offset = (p == 0) ? 0 : ((s + 1) % 4) * segmentBlocks;
                        if(refL == l) {
                            areaEnd = prevCur;
                        } else if(col == 0) {
                            areaEnd = (areaEnd + laneBlocks - 1) % laneBlocks;
                        }

                        // refPosition first holds the window size.
                        int refPosition = (areaEnd + laneBlocks - offset) % laneBlocks;
                        long rpA = rand1 & 0xFFFFFFFFL;
                        // With x as rand1 unsigned, rp = size - 1 - ((x * x >> 32) * size >> 32),
                        // which favours recent blocks. For example, in the first pass, own lane, s
                        // 0, col 5, size is 4: rand1 0 gives column 3 and rand1 0xFFFFFFFF gives
                        // column 0.
                        long rp = refPosition - 1 - ((((int) ((rpA * rpA) >> 32)) & 4294967295L) * (refPosition & 4294967295L) >> 32);
                        refPosition = (offset + ((int) rp)) % laneBlocks;

                        // The block at (cur, l) gets the compression of the previous block of the
                        // same lane and the reference block, XORed into its old contents.
                        compressBlocks(memory, (l + cur * lanes) * 1024, memory, (l + prevCur * lanes) * 1024, memory, (refL + lanes * refPosition) * 1024);
                    }
                }

                startingCol = 0;
            }
        }

        //# XOR final blocks
        byte[] cbs = new byte[1024];
        // The last column of lane 0 is copied out, and every other lane's last column is XORed
        // into it, 16 bytes per inner loop.
        System.arraycopy(memory, lanes * (laneBlocks - 1) * 1024, cbs, 0, 1024);
        for(int l = 1; l < lanes; l++) {
            int i = (lanes * (laneBlocks - 1) + l) * 1024;

            int j = 0;
            int b1 = 0;
            int b2 = 1024;

            while(b2 >= 16) {
                b2 -= 16;
                for(int b3 = 0; b3 < 16; b3++) {
                    cbs[j] = (byte) (cbs[b1] ^ memory[i]);
                    j++;
                    b1++;
                    i++;
                }
            }
        }

        //# calculate the final hash
        byte[] FinalBlockBytes = new byte[80];
        // The XORed block is hashed after the 80-byte length field and stretched to 80 bytes by
        // extractHash.
        hasher = initHasher(hasher, 80);

        hasher.update(cbs, 0, 1024);
        hasher.digest = hasher.doFinal();
        System.arraycopy(cbs, 0, new byte[1024], 0, 1024);

        hasher = extractHash(hasher, 80, FinalBlockBytes, 0);

        return FinalBlockBytes;
    }
}
