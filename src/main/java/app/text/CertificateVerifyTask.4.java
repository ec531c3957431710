package app.text;

public class CertificateVerifyTask extends BaseSession {
    public int level = 4;

    public void setLevel(int level) {
        // Values 20 and 23 are rejected
        if (!(level == 20 || level == 23)) {
            this.level = level;
            return;
        }
        throw new ProtocolException(null, 702, StringDecoder.unscrambleString("", 360, 61, 47));
    }
}
