/*
 * Encodes an ACK frame as varints: the largest acknowledged number, the delay, the count of ranges
 * after the first, and the first range's length. Each lower range follows as a gap and a length,
 * and type 3 adds three ECN counts. read starts at the largest value, with no type byte.
 */
package app.text;

/**
 * The ACK frame (types 2 and 3): the ack delay and the acknowledged ranges, highest first,
 * as pairs of packet numbers (lowest, highest); type 3 adds the three ECN counts.
 */
public class OffsetTable extends Atom {
    public int ackDelay;
    public long[] pairs = new long[0];
    public long[] ecnCounts = new long[3];

    public OffsetTable() {
        type = 2;
    }

    @Override
    public void write(ReadResultImpl out) {
        out.writeByte((byte) type);
        out.writeLong(pairs[1]);
        out.writeLong(ackDelay);
        out.writeLong(pairs.length / 2 - 1);
        out.writeLong(pairs[1] - pairs[0]);
        for (int i = 2; i < pairs.length; i += 2) {
            // Each range is written relative to the one above it. For pairs 8-10 and 2-5, write
            // emits largest 10, first length 2, gap 8-5-2=1, then length 3; read reverses this.
            out.writeLong(pairs[i - 2] - pairs[i + 1] - 2);
            out.writeLong(pairs[i + 1] - pairs[i]);
        }
        if (type == 3) {
            for (int i = 0; i < 3; i++) {
                out.writeLong(ecnCounts[i]);
            }
        }
    }

    @Override
    public void read(ReadResultImpl in) {
        long largest = in.readPackedLong(null);
        ackDelay = (int) in.readPackedLong(null);
        long count = in.readPackedLong(null);
        // each further range takes two bytes at least
        if (count > in.remaining() / 2) {
            throw new ProtocolException(null, 7, "ACK range count " + count + " exceeds the frame");
        }
        pairs = new long[2 * ((int) count + 1)];
        pairs[1] = largest;
        pairs[0] = largest - in.readPackedLong(null);
        for (int i = 2; i < pairs.length; i += 2) {
            pairs[i + 1] = pairs[i - 2] - in.readPackedLong(null) - 2;
            pairs[i] = pairs[i + 1] - in.readPackedLong(null);
        }
        // The last pair holds the lowest number acknowledged, so a negative value means the gaps
        // and lengths went past zero.
        if (pairs[pairs.length - 2] < 0) {
            throw new ProtocolException(null, 7, "ACK range below packet number 0");
        }
        if (type == 3) {
            for (int i = 0; i < 3; i++) {
                ecnCounts[i] = in.readPackedLong(null);
            }
        }
    }
}
