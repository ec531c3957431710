/*
 * Provides an abstract block-cipher layer that runs several chaining and keystream modes over one
 * abstract cipherBlock primitive, which subclasses supply. Each process method fills the shared
 * workBlock array, calls cipherBlock and reads the result back from workBlock. Chaining state
 * carries across calls through iv, which most methods write back when they finish. doFinal picks a
 * path from the flags and mode: a single direct transform, a mode-5 path that finishes the
 * buffered tail, or the block path followed by padding removal.
 */
package app.text;

public abstract class FeedbackMode extends BlockCipherBase {

    public FeedbackMode(byte[] key, int mode, int padding, int registerSize, int directMode, int bufferedCount) {
        super(key, mode, padding, registerSize, directMode, bufferedCount);
    }

    @Override
    public void processCfb(byte[] input, int inOff, int len, byte[] output, int outOff) throws CryptoException {
        // The register starts from iv and is re-enciphered in place each round with no input fed
        // back, so the keystream depends only on iv; the final register is stored back into iv so
        // a later call continues the same stream.
        System.arraycopy(this.iv, 0, this.workBlock, 0, this.blockSize);
        while (len > 0) {
            cipherBlock();
            // The last round may be partial: with blockSize 16 and len 20, the second round uses
            // only 4 keystream bytes.
            int j = Math.min(len, this.blockSize);
            for (int i = 0; i < j; i++) {
                output[outOff] = (byte) (this.workBlock[i] ^ input[inOff]);
                len--;
                outOff++;
                inOff++;
            }
        }
        System.arraycopy(this.workBlock, 0, this.iv, 0, this.blockSize);
    }

    /**
     * Hook with an empty body here, so the key, iv and aad passed to it are ignored at this level.
     */
    public void onInit(byte[] key, byte[] iv, byte[] aad, int mode) {
    }

    @Override
    public byte[] doFinal(byte[] input, int offset, int length) {
        int actualPadMode;
        try {
            if (offset + length > input.length) {
                throw new Exception(StringDecoder.unscrambleString("", 390, 58, 16));
            }

            byte[] output;
            // Direct mode sends the whole range through one cipherBlock call, with no padding
            // check or removal.
            if (bypass || directMode) {
                output = new byte[length];
                processDirect(input, offset, length, output, 0);
                return output;
            } else if (this.mode == 5) {
                output = new byte[length + bufferedCount];
                int count = processBuffered(input, offset, length, output, 0);
                // The tail path needs more than one block of buffered bytes and throws otherwise.
                int registerSize = bufferedCount;

                if (registerSize > blockSize) {
                    // iv is saved because processEcb overwrites it with each input block, and it
                    // is restored before the second processEcb call.
                    byte[] savedIv = new byte[blockSize];
                    System.arraycopy(this.iv, 0, savedIv, 0, blockSize);
                    // iv becomes the trailing partial block padded with zeros: with blockSize 16
                    // and registerSize 20, iv[0..4) holds buffer[16..20) and iv[4..16) is zero.
                    System.arraycopy(this.buffer, blockSize, this.iv, 0, registerSize - blockSize);
                    for (int j2 = registerSize - blockSize; j2 < blockSize; j2++) {
                        this.iv[j2] = 0;
                    }

                    byte[] nextSector = new byte[blockSize];
                    processEcb(this.buffer, 0, blockSize, nextSector, 0);
                    System.arraycopy(savedIv, 0, this.iv, 0, blockSize);
                    byte[] mixedSector = new byte[blockSize];
                    System.arraycopy(this.buffer, blockSize, mixedSector, 0, registerSize - blockSize);
                    // mixedSector joins the partial tail with the high bytes of nextSector; in the
                    // 16/20 example these are buffer[16..20) and nextSector[4..16).
                    System.arraycopy(nextSector, registerSize - blockSize, mixedSector, registerSize - blockSize, (blockSize * 2) - registerSize);

                    byte[] lastBlock2 = new byte[blockSize];
                    processEcb(mixedSector, 0, blockSize, lastBlock2, 0);

                    // The result holds the count processed bytes, then the full mixed block, then
                    // the first registerSize - blockSize bytes of nextSector, in that swapped
                    // order: count + 16 + 4 bytes in the example.
                    byte[] result = new byte[registerSize + count];
                    System.arraycopy(output, 0, result, 0, count);
                    System.arraycopy(lastBlock2, 0, result, count, blockSize);
                    System.arraycopy(nextSector, 0, result, count + blockSize, registerSize - blockSize);
                    return result;
                }
                throw new Exception(StringDecoder.unscrambleString("", 334, 56, 21));
            } else {
                // Only these mode and subMode pairs accept a length that is not a multiple of
                // blockSize.
                boolean allowPartial = this.mode == 3 || (this.mode == 4 && this.subMode == 1) || (this.mode == 6 && this.subMode == 1);
                if (!allowPartial && length % this.blockSize != 0) {
                    throw new Exception(StringDecoder.unscrambleString("", 448, 44, 117));
                }
                output = new byte[length];
                processBlock(input, offset, length, output, 0);
                if (this.mode != 3) {
                    // number of trailing padding bytes to strip
                    switch (this.subMode) {
                        case 2:
                        case 4:
                        case 5:
                            // The last byte gives the pad count; because a Java byte is signed,
                            // values 0x80 and above become negative and are rejected below.
                            actualPadMode = output[length - 1];
                            break;
                        case 3:
                            // Counts trailing zero bytes: output ending 41 00 00 strips 2 bytes,
                            // and an all-zero output strips everything.
                            int j3 = 0;
                            while (length > j3) {
                                if (output[length - j3 - 1] != 0) {
                                    break;
                                }
                                j3++;
                            }
                            actualPadMode = j3;
                            break;
                        default:
                            actualPadMode = 0;
                            break;
                    }
                    // A count larger than the data, or a negative one, means the padding is
                    // malformed.
                    if (actualPadMode < 0 || actualPadMode > length) {
                        throw new CryptoException(StringDecoder.unscrambleString("", 492, 69, 46));
                    } else if (actualPadMode > 0) {
                        byte[] trimmed = new byte[(length - actualPadMode)];
                        System.arraycopy(output, 0, trimmed, 0, trimmed.length);
                        return trimmed;
                    }
                }
                return output;
            }
        } catch (Throwable th) {
            // rethrow never returns normally; the throw keyword only satisfies the compiler, and
            // the original throwable propagates without being wrapped.
            throw rethrow(th);
        }
    }

    @Override
    public void processOfb(byte[] input, int inOff, int len, byte[] output, int outOff) throws CryptoException {
        // Each input byte replaces the keystream byte it was combined with, so the next round
        // enciphers the previous input block rather than its own output.
        System.arraycopy(this.iv, 0, this.workBlock, 0, this.blockSize);
        while (len > 0) {
            cipherBlock();
            int j = Math.min(len, this.blockSize);
            for (int i = 0; i < j; i++) {
                byte o = this.workBlock[i];
                byte i2 = input[inOff];
                inOff++;
                this.workBlock[i] = i2;
                output[outOff] = (byte) (o ^ i2);
                len--;
                outOff++;
            }
        }
        System.arraycopy(this.workBlock, 0, this.iv, 0, this.blockSize);
    }

    @Override
    public void processDirect(byte[] input, int inOff, int len, byte[] output, int outOff) throws CryptoException {
        // workBlock is reallocated to exactly len bytes so that the whole input fits in the one
        // cipherBlock call.
        if (this.workBlock == null || this.workBlock.length != len) {
            this.workBlock = new byte[len];
        }
        System.arraycopy(input, inOff, this.workBlock, 0, len);
        cipherBlock();
        System.arraycopy(this.workBlock, 0, output, outOff, len);
    }

    @Override
    public void processCbc(byte[] input, int inOff, int len, byte[] output, int outOff) throws CryptoException {
        // Each full block is transformed on its own with no chaining through iv; len is assumed to
        // be a multiple of blockSize, because the loop always copies a whole block.
        while (len > 0) {
            System.arraycopy(input, inOff, this.workBlock, 0, this.blockSize);
            inOff += this.blockSize;
            cipherBlock();
            System.arraycopy(this.workBlock, 0, output, outOff, this.blockSize);
            outOff += this.blockSize;
            len -= this.blockSize;
        }
    }

    @Override
    public void processCfb8(byte[] input, int inOff, int len, byte[] output, int outOff) throws CryptoException {
        System.arraycopy(this.iv, 0, this.workBlock, 0, this.blockSize);
        // temp keeps the pre-cipher register, because cipherBlock overwrites workBlock and the
        // shift needs the old contents.
        byte[] temp = new byte[this.blockSize];
        while (len > 0) {
            System.arraycopy(this.workBlock, 0, temp, 0, this.blockSize);
            cipherBlock();
            output[outOff] = (byte) (this.workBlock[0] ^ input[inOff]);
            len--;
            // The new last byte is set before the shift; the shift then copies only the first
            // blockSize - 1 positions, so this byte survives. The byte fed back is keystream, not
            // input.
            this.workBlock[this.blockSize - 1] = this.workBlock[0];
            System.arraycopy(temp, 1, this.workBlock, 0, this.blockSize - 1);
            outOff++;
            inOff++;
        }
        System.arraycopy(this.workBlock, 0, this.iv, 0, this.blockSize);
    }

    @Override
    public void processEcb(byte[] input, int inOff, int len, byte[] output, int outOff) throws CryptoException {
        while (len > 0) {
            System.arraycopy(input, inOff, this.workBlock, 0, this.blockSize);
            cipherBlock();
            for (int i = 0; i < this.blockSize; i++) {
                // Each enciphered block is XORed with the previous input block, which starts as
                // iv. iv then takes the current input, so after the loop it holds the last input
                // block.
                this.workBlock[i] = (byte) (this.workBlock[i] ^ this.iv[i]);
                this.iv[i] = input[inOff];
                inOff++;
            }
            System.arraycopy(this.workBlock, 0, output, outOff, this.blockSize);
            outOff += this.blockSize;
            len -= this.blockSize;
        }
    }

    @Override
    public void processCtr(byte[] input, int inOff, int len, byte[] output, int outOff) throws CryptoException {
        while (len > 0) {
            System.arraycopy(this.iv, 0, this.workBlock, 0, this.blockSize);
            cipherBlock();
            // A short final chunk uses only the leading keystream bytes, yet iv is still advanced
            // once for it.
            int j = len < this.blockSize ? len : this.blockSize;
            for (int i = 0; i < j; i++) {
                output[outOff] = (byte) (this.workBlock[i] ^ input[inOff]);
                outOff++;
                inOff++;
            }
            len -= j;
            increment(this.iv);
        }
    }

    /**
     * Subclasses must transform workBlock in place. Every mode here fills workBlock before the
     * call and reads the output from it afterwards.
     */
    public abstract void cipherBlock() throws CryptoException;

    @Override
    public void processOfb8(byte[] input, int inOff, int len, byte[] output, int outOff) throws CryptoException {
        System.arraycopy(this.iv, 0, this.workBlock, 0, this.blockSize);
        byte[] temp = new byte[this.blockSize];
        while (len > 0) {
            System.arraycopy(this.workBlock, 0, temp, 0, this.blockSize);
            cipherBlock();
            byte o = this.workBlock[0];
            byte i = input[inOff];
            // Unlike processCfb8, the byte fed into the register is the input byte, so each step
            // depends on the previous input bytes.
            this.workBlock[this.blockSize - 1] = i;
            inOff++;
            output[outOff] = (byte) (o ^ i);
            len--;
            System.arraycopy(temp, 1, this.workBlock, 0, this.blockSize - 1);
            outOff++;
        }
        System.arraycopy(this.workBlock, 0, this.iv, 0, this.blockSize);
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception pass through a method that does not declare
        // it.
        throw (T) thrown;
    }
}
