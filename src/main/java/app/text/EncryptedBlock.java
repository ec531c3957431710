/*
 * A packet that defaults to flags 64 and an empty nonce. setup writes the flags byte and the nonce
 * into the output, serializes the body and encrypts it into the same buffer with the connection's
 * readAckTimer state. It then records how many bytes it wrote.
 */
package app.text;

public class EncryptedBlock extends Packet {
    public byte[] nonce;

    public EncryptedBlock() {
        nonce = LineConstants.EMPTY_BYTES;
        flags = 64;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.unscrambleString("", 241, 14, 0));
        sb.append(StringDecoder.unscrambleString("", 255, 6, 121)).append(number).append("");
        // Prints bit 2 of flags, which setup fills from the session type.
        sb.append(StringDecoder.unscrambleString("", 261, 12, 0)).append(((flags & 4) >> 2)).append("");
        appendItems(sb);
        return sb.toString();
    }

    @Override
    public void setup(ReadResultImpl p, SslConnection c) {
        int pos = p.position;
        // For example, sessionType 1 turns flags 64 into 64 | 4 = 68.
        flags |= c.sessionType << 2;
        p.writeByte((byte) flags);
        p.writeBytes(nonce);
        try {
            // Any failure from initTimers is ignored, and encryption goes ahead anyway.
            c.initTimers();
        } catch (Exception e) {
        }
        TlsCipherState s = c.readAckTimer;
        byte[] body = serialize();
        int startLen = body.length;
        try {
            encryptInto(p, pos, body, s);
        } catch (Exception ex) {
            String type = ProtocolException.messageOf(ex);
            int code = ProtocolException.codeOf(ex);
            // Rewraps the failure while keeping its original code and message.
            throw new ProtocolException(ex, code, type);
        }
        // Length counts every byte from the flags byte onward, including the nonce and the
        // encrypted body.
        length = p.position - pos;
    }

    @Override
    public int getKind() {
        return 2;
    }
}
