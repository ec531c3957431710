/*
 * Writes a NEW_CONNECTION_ID frame as a type byte, then sequence and retire-prior-to as varints, a
 * one-byte id length, the id and a 16-byte reset token. read starts after the type byte.
 */
package app.text;

/** The NEW_CONNECTION_ID frame (type 24): sequence number, retire-prior-to, connection id and reset token. */
public class PayloadRecord extends Atom {
    public long sequence;
    public long retirePriorTo;
    public byte[] connectionId = LineConstants.EMPTY_BYTES;
    public byte[] resetToken = new byte[16];

    public PayloadRecord() {
        type = 24;
    }

    @Override
    public void write(ReadResultImpl out) {
        out.writeByte((byte) 24);
        out.writeLong(sequence);
        out.writeLong(retirePriorTo);
        out.writeByte((byte) connectionId.length);
        out.writeBytes(connectionId);
        out.writeBytes(resetToken);
    }

    @Override
    public void read(ReadResultImpl in) {
        sequence = in.readPackedLong(null);
        retirePriorTo = in.readPackedLong(null);
        // The length byte is masked to 0-255, so it is never read as negative.
        connectionId = in.readBytes(in.readByte() & 0xFF);
        resetToken = in.readBytes(16);
    }
}
