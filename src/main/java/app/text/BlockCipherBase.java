/*
 * Runs a block cipher engine over byte ranges in one of several numbered modes. processBlock
 * checks the ranges and sends everything to processDirect when bypass or directMode is set.
 * Otherwise it trims the length to whole blocks for block-oriented modes and hands the range to
 * dispatch, which picks the subclass routine by mode and, for modes 3 and 4, by dataWidth.
 * Subclasses supply the per-mode routines and set initialized, which isReady reports. Mode 5 keeps
 * bytes between calls in buffer and bufferedCount.
 */
package app.text;

public abstract class BlockCipherBase implements CipherTransform2 {
    public int subMode;
    /**
     * Subclass constructors set this to true once their key schedule is built.
     */
    public boolean initialized = false;
    public int blockSize;
    public int dataWidth;
    public byte[] block = null;
    public int mode;
    public byte[] key = null;
    public boolean bypass = false;
    /**
     * Carry-over for mode 5, sized two blocks; the first bufferedCount bytes are pending input.
     */
    public byte[] buffer = null;
    public int bufferedCount = 0;
    public int position = 0;

    public abstract void processCbc(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws CryptoException;

    public abstract void processCfb(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws CryptoException;

    public abstract void processCfb8(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws CryptoException;

    public abstract void processCtr(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws CryptoException;

    public abstract void processDirect(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws CryptoException;

    public abstract void processEcb(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws CryptoException;

    public abstract void processOfb(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws CryptoException;

    public abstract void processOfb8(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws CryptoException;

    public BlockCipherBase(byte[] keyBytes, int blockSize, int alignmentFactor, int mode, int subMode, int dataWidth) {
        this.blockSize = blockSize;
        this.dataWidth = dataWidth;
        this.mode = mode;
        this.subMode = subMode;
        // Cloning means later writes to the caller's array do not reach this object; a null key
        // stays null.
        this.key = keyBytes != null ? keyBytes.clone() : null;
        this.block = new byte[this.blockSize];
        // Two blocks is the most that processBuffered leaves pending, so this array never
        // overflows.
        this.buffer = new byte[this.blockSize * 2];
        this.bufferedCount = 0;
        this.position = 0;
        this.workBlock = this.block;
        this.iv = this.key;
    }

    @Override // app.text.CipherTransform2
    public int processBlock(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) {
        try {
            // Range checks run before any processing, so a bad range throws without writing
            // anything to output.
            if (inputOffset + length > input.length) {
                throw new Exception(StringDecoder.unscrambleString("", 0, 64, 24));
            }
            if (outputOffset + length > output.length) {
                throw new Exception(StringDecoder.unscrambleString("", 64, 65, 126));
            }
            // Either flag passes the full length straight to processDirect, with no mode dispatch
            // or block trimming.
            if (this.bypass || this.directMode) {
                processDirect(input, inputOffset, length, output, outputOffset);
                return length;
            }
            int effectiveLength = length;
            // Block modes only process whole blocks; stream-like modes take any length
            if (this.mode != 4 && this.mode != 3 && (this.mode != 6 || this.subMode != 1)) {
                // With blockSize 16 and length 40 this gives 32. The 8 trailing bytes are not
                // processed or counted in the return value, so the caller has to resubmit them.
                // Mode 5 is trimmed here too before buffering.
                effectiveLength = (length / this.blockSize) * this.blockSize;
            }
            return dispatch(input, inputOffset, effectiveLength, output, outputOffset);
        } catch (Throwable th) {
            // Sends the CryptoException from the process routines, or the range-check Exception,
            // out unchanged even though this method declares no checked exceptions.
            throw rethrow(th);
        }
    }

    // Processes whole blocks while always keeping up to two blocks buffered
    public int processBuffered(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws CryptoException {
        int processable = 0;
        while (true) {
            // Counts how many bytes would stay pending if processable bytes were emitted. With
            // blockSize 16, nothing buffered and length 40: 40 > 32 gives processable 16, then 24
            // <= 32 stops the loop.
            int remaining = (this.bufferedCount + length) - processable;
            if (remaining <= this.blockSize * 2) {
                break;
            }
            processable += this.blockSize;
        }
        if (processable > 0) {
            byte[] temp = new byte[this.bufferedCount + length];
            System.arraycopy(this.buffer, 0, temp, 0, this.bufferedCount);
            System.arraycopy(input, inputOffset, temp, this.bufferedCount, length);
            // The saved bytes are joined ahead of the new input, and only the leading processable
            // bytes are run through processEcb into output.
            processEcb(temp, 0, processable, output, outputOffset);
            this.bufferedCount = (this.bufferedCount + length) - processable;
            // Moves the unprocessed tail to the front of buffer. In the example, 24 bytes stay
            // pending.
            System.arraycopy(temp, processable, this.buffer, 0, this.bufferedCount);
        } else {
            // The total is at most two blocks here, so appending cannot run past buffer.
            System.arraycopy(input, inputOffset, this.buffer, this.bufferedCount, length);
            this.bufferedCount += length;
        }
        // Gives the number of bytes written, which may be 0 while input is only being collected.
        return processable;
    }

    public int dispatch(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws CryptoException {
        if (this.mode == 2) {
            processCbc(input, inputOffset, length, output, outputOffset);
        } else if (this.mode == 1) {
            processEcb(input, inputOffset, length, output, outputOffset);
        } else if (this.mode == 3) {
            // A dataWidth of 8 selects the 8-bit-segment variants; any other width uses the
            // full-block routines.
            if (this.dataWidth == 8) {
                processCfb8(input, inputOffset, length, output, outputOffset);
            } else {
                processCfb(input, inputOffset, length, output, outputOffset);
            }
        } else if (this.mode == 4) {
            if (this.dataWidth == 8) {
                processOfb8(input, inputOffset, length, output, outputOffset);
            } else {
                processOfb(input, inputOffset, length, output, outputOffset);
            }
        } else if (this.mode == 5) {
            // Only this mode reports the bytes actually emitted; every other branch returns the
            // length it was given.
            return processBuffered(input, inputOffset, length, output, outputOffset);
        } else {
            if (this.mode == 6) {
                processCtr(input, inputOffset, length, output, outputOffset);
            }
        }
        return length;
    }

    // Big-endian increment of a counter block
    public void increment(byte[] counter) {
        // Adds one starting at the last byte and stops at the first byte that does not wrap to 0.
        // For example {0x00, 0xFF} becomes {0x01, 0x00}, and an all-0xFF counter becomes all
        // zeros.
        for (int i = counter.length - 1; i >= 0; i--) {
            counter[i] = (byte) ((counter[i] + 1) & 255);
            if (counter[i] != 0) {
                return;
            }
        }
    }

    @Override // app.text.CipherTransform2
    public boolean isReady() {
        return this.initialized;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so a checked exception is thrown
        // without a throws clause. The return type lets callers write "throw rethrow(th)".
        throw (T) thrown;
    }

    // Names the feedback-mode engines use for the same state: workBlock is the work block, iv the feedback
    // register (both the arrays above), directMode another switch to the direct mode of bypass.
    public byte[] workBlock;
    public byte[] iv;
    public boolean directMode = false;
}
