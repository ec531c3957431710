/*
 * Implements OCB authenticated encryption over the 16-byte block cipher in AesCipher2, keeping
 * every running value in a shared CipherState. init expands the key, derives L_*, L_$ and the
 * first doubled-offset entry, builds the starting offset from the nonce and hashes the full
 * associated-data blocks. processBlocks then encrypts or decrypts whole blocks while advancing the
 * offset and checksum, and doFinal finishes the partial associated-data and message blocks and
 * writes the tag. init must run first, and data must be fed in order.
 */
package app.text;

public class OcbCipher extends AesCipherSpec {

    /**
     * macSize is in bits, so 128 gives a 16-byte tag; the nonce needs one to fifteen bytes,
     * because a marker bit is placed in front of it and its last byte is read.
     */
    public static void init(CipherState state, boolean forEncryption, byte[] key, byte[] nonce, byte[] AAD, int macSize) {
        state.forEncryption = forEncryption;
        state.tagLength = macSize / 8;
        state.encryptKeys = new int[64];
        state.blockKeys = new int[64];
        state.rounds = AesCipher2.expandKey(key, 0, key.length, state.encryptKeys, state.blockKeys);
        if (forEncryption) {
            // When encrypting, blockKeys takes a copy of the encryption schedule, so processBlocks
            // can use blockKeys in either direction; when decrypting it keeps what expandKey wrote
            // there.
            System.arraycopy(state.encryptKeys, 0, state.blockKeys, 0, 64);
        }
        state.lStar = new byte[16];
        // lStar starts zeroed, so this yields the cipher of the zero block, L_*.
        AesCipher2.encryptBlock(state.lStar, state.encryptKeys, state.rounds);
        doubleBlock(state.lStar, 0, state.lDollar);
        state.offsets = new ByteBuilder2(256);
        // L_0 is L_$ doubled; extendTable derives every later entry from it.
        doubleBlock(state.lDollar, 0, state.workBlock);
        state.offsets.append(state.workBlock);
        {
            // Set up the Offset_0 mask and offset
            byte[] stretch = new byte[16];
            {
                // Nonce is right-aligned in the block
                System.arraycopy(nonce, 0, stretch, 16 - nonce.length, nonce.length);
                // Tag length goes into the top bits of the first byte
                stretch[0] = (byte) (state.tagLength << 4);
                // Marker bit in front of the nonce
                stretch[15 - nonce.length] |= 1;
                // Clear the bottom six bits, they select the shift
                stretch[15] &= (byte) 0xC0;
                // Ktop
                AesCipher2.encryptBlock(stretch, state.encryptKeys, state.rounds);
                // Stretch is Ktop||(Ktop[1..64]^Ktop[9..72])
                System.arraycopy(stretch, 0, state.stretch, 0, 16);
            }
            // The eight extra bytes let the shift below read up to stretch byte 23.
            for (int i = 0; i < 8; ++i)
                state.stretch[16 + i] = (byte) (stretch[i] ^ stretch[i + 1]);

            // The low six bits pick a bit shift from 0 to 63, e.g. 19 gives rightShift 2 and
            // leftShift 3, so each offset byte is stretch[2+i]<<3 combined with stretch[3+i]>>>5.
            int value = nonce[nonce.length - 1] & 0x3f;
            int leftShift = value % 8;
            int rightShift = value / 8;
            if (leftShift == 0)
                System.arraycopy(state.stretch, rightShift, state.offset0, 0, 16);
            else
                for (int i = 0; i < 16; ++i) {
                    int left = (state.stretch[rightShift] & 0xff) << leftShift;
                    int right = (state.stretch[++rightShift] & 0xff) >>> (8 - leftShift);
                    state.offset0[i] = (byte) (left | right);
                }
        }
        // offset is the running offset that later blocks advance, while offset0 keeps the starting
        // value.
        System.arraycopy(state.offset0, 0, state.offset, 0, 16);
        state.checksum = new byte[16];
        state.hashSum = new byte[16];
        state.blockBuf = new byte[16];
        state.hashBlock = new byte[16];

        state.bufLength = 0;
        state.aadBlockNumber = 0;
        state.blockNumber = 0;
        // Associated data is buffered in hashBlock; each full block is hashed at once, and a
        // trailing partial block stays there, counted by bufLength, for doFinal to pad.
        if (AAD != null) {
            int a = 0;
            while (a < AAD.length) {
                state.hashBlock[state.bufLength] = AAD[a++];
                if (++state.bufLength == 16) {
                    state.aadBlockNumber += 1;
                    // The 1-based block counter selects the table entry, e.g. block 4 has two
                    // trailing zeros and uses L_2.
                    int index = trailingZeros(state.aadBlockNumber);
                    index = extendTable(index, state);
                    processNonce(state.offsets.data, index, state);
                    state.bufLength = 0;
                }
            }
        }
    }

    // Makes sure the doubled-offset table holds an entry for the given index
    public static int extendTable(int index, CipherState state) {
        // The table holds one 16-byte entry per doubling, so for size 16 and index 2 the loop
        // appends L_1 and L_2 and returns byte offset 32.
        int maxBlock = state.offsets.size >> 4;
        byte[] temp = new byte[16];
        for (; maxBlock <= index; maxBlock++) {
            doubleBlock(state.offsets.data, (maxBlock << 4) - 16, temp);
            state.offsets.append(temp);
        }
        return index << 4;
    }

    public static void processBlocks(CipherState state, byte[] plain, int offset, int length, byte[] out, int outOffset) {
        // Only whole blocks are handled; any tail shorter than 16 bytes is left for doFinal.
        int numBlocks = length / 16;
        for (int block = 0; block < numBlocks; ++block) {

            System.arraycopy(plain, offset + block * 16, state.workBlock, 0, 16);
            byte[] checksumTemp = state.workBlock;
            if (state.forEncryption) {
                // Encryption folds the plaintext into the checksum before the block is
                // transformed.
                xorBlock(state.checksum, checksumTemp, 0);
            }
            state.blockNumber += 1;
            int index = trailingZeros(state.blockNumber);
            index = extendTable(index, state);
            xorBlock(state.offset, state.offsets.data, index);
            xorBlock(checksumTemp, state.offset, 0);
            if (state.forEncryption) {
                AesCipher2.encryptBlock(checksumTemp, state.blockKeys, state.rounds);
                xorBlock(checksumTemp, state.offset, 0);

            } else {
                AesCipher2.decryptBlock(checksumTemp, state.blockKeys, state.rounds);
                xorBlock(checksumTemp, state.offset, 0);
                // Decryption folds the recovered plaintext into the checksum instead.
                xorBlock(state.checksum, checksumTemp, 0);
            }
            // Each block is copied into workBlock before it is written, so out may be the same
            // array as plain, as doFinal uses it.
            System.arraycopy(state.workBlock, 0, out, block * 16 + outOffset, 16);
        }
    }

    /**
     * Transforms plain in place and writes the tag to mac; mac must hold tagLength bytes.
     */
    public static void doFinal(CipherState state, byte[] plain, byte[] mac) {
        try {
            // Full blocks go through processBlocks, and the tail, now under 16 bytes, goes back
            // through doFinal and is copied into place.
            if (plain.length >= 16) {
                int remainder = plain.length % 16;
                int dataLength = plain.length - remainder;
                processBlocks(state, plain, 0, dataLength, plain, 0);
                byte[] remainderBlock = new byte[remainder];
                System.arraycopy(plain, dataLength, remainderBlock, 0, remainder);
                doFinal(state, remainderBlock, mac);
                System.arraycopy(remainderBlock, 0, plain, dataLength, remainder);
                return;
            }
            // Hash the last partial AAD block
            int lastLen = state.bufLength;
            if (lastLen > 0) {
                padBlock(state.hashBlock, lastLen);
                // The partial associated-data block is padded and hashed with L_* as its offset.
                processNonce(state.lStar, 0, state);
            }
            // Process the last partial data block
            int plainLen = plain.length;
            if (plainLen > 0) {
                byte[] pad = new byte[16];
                int remain = plainLen;
                if (remain >= 16) {
                    throw new CryptoException(StringDecoder.unscrambleString("\u0019?$28<2w9+=a|9?+!", 0, 17, 65));
                }
                System.arraycopy(plain, 0, pad, 0, remain);
                if (state.forEncryption) {
                    padBlock(pad, remain);
                    xorBlock(state.checksum, pad, 0);
                }
                // The last partial block uses the offset advanced by L_*, and its enciphered value
                // serves as a keystream over the remaining bytes.
                xorBlock(state.offset, state.lStar, 0);
                byte[] encl = new byte[16];
                System.arraycopy(state.offset, 0, encl, 0, 16);
                AesCipher2.encryptBlock(encl, state.encryptKeys, state.rounds);
                xorBlock(pad, encl, 0);
                System.arraycopy(pad, 0, plain, 0, remain);
                if (!state.forEncryption) {
                    // The decrypted bytes are padded only after the keystream was applied, so the
                    // checksum covers plaintext.
                    padBlock(pad, remain);
                    xorBlock(state.checksum, pad, 0);
                }
            }
            // Tag is E(checksum ^ offset ^ L_$) ^ hashSum, cut to tagLength bytes.
            xorBlock(state.checksum, state.offset, 0);
            xorBlock(state.checksum, state.lDollar, 0);
            AesCipher2.encryptBlock(state.checksum, state.encryptKeys, state.rounds);
            xorBlock(state.checksum, state.hashSum, 0);
            System.arraycopy(state.checksum, 0, mac, 0, state.tagLength);
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the method without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * index must be below 16; e.g. index 5 puts 0x80 at byte 5 and zeros bytes 6 to 15.
     */
    public static void padBlock(byte[] block, int index) {
        block[index] = (byte) 0x80;
        while (++index < 16) block[index] = 0;
    }

    public static void processNonce(byte[] offset, int start, CipherState state) {
        xorBlock(state.blockBuf, offset, start);
        xorBlock(state.hashBlock, state.blockBuf, 0);
        AesCipher2.encryptBlock(state.hashBlock, state.encryptKeys, state.rounds);
        xorBlock(state.hashSum, state.hashBlock, 0);
    }

    public static void doubleBlock(byte[] plain, int offset, byte[] out) {
        int nextIn, prevIn = 0;
        for (int x = 15; x >= 0; --x) {
            nextIn = plain[x + offset] & 0xff;
            out[x] = (byte) ((nextIn << 1) | prevIn);
            prevIn = (nextIn >>> 7) & 0x01;
        }
        // Doubles the block as a big-endian 128-bit value; when the top bit carried out, prevIn is
        // 1, the shift is 0 and 0x87 is folded in, otherwise the shift is 8 and nothing changes.
        out[15] ^= (byte) (0x87 >>> ((1 - prevIn) << 3));
    }

    /**
     * XORs sixteen bytes of block2, starting at offset, into block.
     */
    public static void xorBlock(byte[] block, byte[] block2, int offset) {
        for (int x = 15; x >= 0; --x) {
            block[x] ^= block2[x + offset];
        }
    }

    public static int trailingZeros(long value) {
        // Counts the low zero bits, e.g. 12 gives 2; callers pass counters that start at 1.
        if (value == 0) return 64;
        int t = 0;
        while ((value & 1L) == 0) {
            t += 1;
            value >>>= 1;
        }
        return t;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the throwable passes through unchanged; the return
        // type lets callers write throw.
        throw (T) thrown;
    }
}
