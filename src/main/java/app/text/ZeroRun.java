/*
 * Represents a run of zero bytes as a type-0 atom: write emits count zero bytes, and read advances
 * past consecutive zeros and recomputes count from how many it skipped.
 */
package app.text;

public class ZeroRun extends Atom {
    public int count;

    public ZeroRun() {
        this.count = 1;
        this.type = 0;
    }

    public ZeroRun(int n) {
        this.count = n;
        this.type = 0;
    }

    @Override
    public String toString() {
        return StringDecoder.unscrambleString("", 0, 10, 55) + this.count + "";
    }

    @Override
    public void write(ReadResultImpl o) {
        int n = this.count;
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = 0;
        }
        o.writeBytes(b);
    }

    // Consumes the zero bytes that follow the type byte; the count includes the type byte, as write() does.
    @Override
    public void read(ReadResultImpl c) {
        int start = c.position;
        int i = start;
        // For example, three zero bytes then a nonzero byte leave position just after the zeros
        // and count at 4; a nonzero byte or limit at the start gives count 1.
        while (i < c.limit) {
            if (c.buffer[i] != 0)
                break;
            i++;
        }
        c.position = i;
        this.count = i - start + 1;
    }

    @Override
    public boolean isFixedSize() {
        return false;
    }
}
