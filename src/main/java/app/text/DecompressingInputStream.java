package app.text;

import java.io.IOException;

/**
 * The deflate encoder's driver (the name is the callers'): each read() takes one step of the engine in state. The
 * caller puts the bytes to compress in state.workBuffer[bufferOffset..blockOffset) and the mode in state.rounds:
 * 0 compress, 3 flush (end a block on what came so far, then back to 0), 1 finish (end the last block, then 2).
 * The coded bytes go to output.
 */
public class DecompressingInputStream {
    // history that a match may reach back into
    public static final int HISTORY = 32768;

    public DeflateEncoder2 state;
    public BufferedOutput output;
    public byte[] buffer;

    public DecompressingInputStream(BufferedOutput output) {
        this.state = new DeflateEncoder2();
        this.output = output;
        this.buffer = new byte[1000];
    }

    // One step: hands on coded bytes, else takes input into the window and codes it. Returns the progress made,
    // 0 where there was nothing to do.
    public int read() throws IOException {
        DeflateEncoder2 s = state;
        int moved = s.params.read(buffer, 0, buffer.length);
        if (moved > 0) {
            output.write(buffer, 0, moved);
            return moved;
        }
        if (s.rounds == 2) {
            return 0;
        }
        int taken = Math.min(s.blockOffset - s.bufferOffset, s.keyBytes.length - s.blockSize);
        if (taken < s.blockOffset - s.bufferOffset && s.position > HISTORY) {
            slideWindow(s.position - HISTORY);
            taken = Math.min(s.blockOffset - s.bufferOffset, s.keyBytes.length - s.blockSize);
        }
        if (taken > 0) {
            System.arraycopy(s.workBuffer, s.bufferOffset, s.keyBytes, s.blockSize, taken);
            s.bufferOffset += taken;
            s.blockSize += taken;
        }

        int start = s.position;
        boolean ending = s.rounds != 0 && s.bufferOffset == s.blockOffset;
        if (s.deflate(!ending)) {
            boolean done = ending && s.position == s.blockSize;
            s.symbolCoder.flushBlock(s.params, done && s.rounds == 1);
            s.symbolCoder.reset();
            if (done) {
                if (s.rounds == 1) {
                    s.params.flushBits();
                }
                s.rounds = s.rounds == 1 ? 2 : 0;
            }
            return taken + s.position - start + 1;
        }
        return taken + s.position - start;
    }

    // Drops the first delta bytes of the window and moves the hash chains with it.
    public void slideWindow(int delta) {
        DeflateEncoder2 s = state;
        System.arraycopy(s.keyBytes, delta, s.keyBytes, 0, s.blockSize - delta);
        for (int i = 0; i < s.hashHead.length; i++) {
            s.hashHead[i] = slide(s.hashHead[i], delta);
        }
        for (int i = 0; i < s.hashPrev.length; i++) {
            s.hashPrev[i] = i + delta < s.hashPrev.length ? slide(s.hashPrev[i + delta], delta) : -1;
        }
        s.position -= delta;
        s.blockSize -= delta;
    }

    public static short slide(short entry, int delta) {
        int at = entry & 0xFFFF;
        return at == 0xFFFF || at < delta ? -1 : (short) (at - delta);
    }
}
