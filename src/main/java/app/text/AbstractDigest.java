/*
 * Base for hash engines that also act as a pass-through transform: subclasses supply reset, update
 * and the no-argument doFinal, and the methods here drive them. digest and digestStream reset
 * first, feed all the input, then store the finished hash in the digest field and return a copy.
 * processBlock and doFinal with arguments hash the data while handing the same bytes back
 * unchanged.
 */
package app.text;

import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractDigest implements CipherTransform2 {
    // the decoded strings are not kept
    static {
        StringDecoder.unscrambleString("", 0, 3, 88);
        StringDecoder.unscrambleString("", 3, 4, 67);
        StringDecoder.unscrambleString("", 7, 6, 56);
        StringDecoder.unscrambleString("", 13, 6, 0);
        StringDecoder.unscrambleString("", 19, 6, 125);
        StringDecoder.unscrambleString("", 25, 6, 26);
    }

    /**
     * Holds the last finished hash; callers of digest and digestStream get a clone, so changing
     * the returned array leaves this field intact.
     */
    public byte[] digest = new byte[0];
    /**
     * Hash length in bits, 0 here until a subclass sets it (WideStateDigest sets 256).
     */
    public int digestBits = 0;

    /**
     * Hashes the block, copies it unchanged into output when output is non-null, and returns
     * length, so the data and its byte count pass through untouched.
     */
    @Override
    public int processBlock(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) {
        update(input, inputOffset, length);
        if (output != null) {
            System.arraycopy(input, inputOffset, output, outputOffset, length);
        }
        return length;
    }

    public abstract void reset();

    public abstract void update(byte[] input, int offset, int length);

    public byte[] digestStream(InputStream inputStream) throws IOException {
        reset();
        byte[] buffer = new byte[32768];
        while (true) {
            int read = inputStream.read(buffer, 0, 32768);
            // A read of 0 or -1 ends the loop, so a stream that returns 0 before its real end is
            // treated as finished.
            if (read > 0) {
                update(buffer, 0, read);
            } else {
                this.digest = doFinal();
                return this.digest.clone();
            }
        }
    }

    /**
     * Finishes the hash into the digest field but returns a copy of the input bytes, not the hash;
     * callers must read the digest field for the result.
     */
    @Override
    public byte[] doFinal(byte[] input, int offset, int length) {
        update(input, offset, length);
        this.digest = doFinal();
        byte[] copy = new byte[length];
        System.arraycopy(input, offset, copy, 0, length);
        return copy;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    public byte[] digest(byte[] input) {
        // A null input throws NullPointerException here, before reset runs.
        int length = input.length;
        reset();
        update(input, 0, length);
        this.digest = doFinal();
        return this.digest.clone();
    }

    public abstract byte[] doFinal();
}
