package app.text;

public class EncryptedBlock extends Packet {
    public byte[] nonce;

    public EncryptedBlock() {
        nonce = CommandHandler.EMPTY_BYTES;
        flags = 64;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(ThreeDsUtils.unscrambleString("", 241, 14, 0));
        sb.append(ThreeDsUtils.unscrambleString("", 255, 6, 121)).append(version).append("");
        sb.append(ThreeDsUtils.unscrambleString("", 261, 12, 0)).append(((flags & 4) >> 2)).append("");
        appendItems(sb);
        return sb.toString();
    }

    @Override
    public void setup(LengthCodec p, SslConnection c) {
        int pos = p.position;
        flags |= c.sessionType << 2;
        p.writeByte((byte) flags);
        p.writeBytes(nonce);
        try {
            c.initTimers();
        } catch (Exception e) {
        }
        TlsCipherState s = c.readAckTimer;
        byte[] body = serialize();
        int startLen = body.length;
        try {
            encryptInto(p, pos, body, s);
        } catch (Exception ex) {
            String type = AppException.messageOf(ex);
            int code = AppException.codeOf(ex);
            throw new AppException(ex, code, type);
        }
        length = p.position - pos;
    }

    @Override
    public int getKind() {
        return 2;
    }
}
