package app.text;

import java.util.Vector;

/**
 * A Parser item's table of certificates (SignedData) with the key of content.value, read as Parser reads it. The
 * loader (CryptoUtil.parseInto) reads no format into it.
 */
public class ByteStream {
    public Packet2 packet;
    public Vector items = new Vector();
    public Entry content = new Entry();

    public static class Entry {
        public CertificateHolder value;
    }
}
