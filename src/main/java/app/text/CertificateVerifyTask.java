package app.text;

public class CertificateVerifyTask extends BaseSession {
    public static final String defaultText = StringDecoder.unscrambleString("",
            0, 4, 126);
}
