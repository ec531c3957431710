package app.text;

import java.util.Hashtable;

public class StringConstants2 {
    public static final String decodedLabel;
    public Packet2 listener;
    public CertificateHolder context;
    public Hashtable attributes;

    static {
        decodedLabel = StringDecoder.unscrambleString("", 20461, 24, 104);
    }
    public StringConstants2() {
        this.listener = null;
        this.context = null;
        this.attributes = new Hashtable();
    }
}
