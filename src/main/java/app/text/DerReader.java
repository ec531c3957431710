package app.text;

import java.util.Vector;

/**
 * A DER element read from its encoding, with its parts read when first asked for (SignedContainer's reader). data is
 * the whole encoding (tag, length, content); copy() gives the content alone as data.
 */
public class DerReader {
    public int tag;
    public byte[] data;
    public byte[] content;
    public Vector parts;

    public DerReader(byte[] encoded) {
        this(encoded, 0);
    }

    DerReader(byte[] encoded, int at) {
        InflateStream element = new InflateStream();
        element.readValue(encoded, at);
        if (!element.complete) {
            throw new ProtocolException(null, 447, StringDecoder.unscrambleString("", 0, 13, 1));
        }
        tag = element.tag;
        data = ByteUtil.copyRange(encoded, at, element.end - at);
        content = element.value;
    }

    // Reads the parts again.
    public void rereadParts() {
        parts = null;
        enter();
    }

    // Reads the parts of a constructed element (none for a primitive one).
    public void enter() {
        if (parts == null) {
            parts = new Vector();
            for (int at = 0; (tag & 0x20) != 0 && at < content.length; at += ((DerReader) parts.lastElement()).data.length) {
                parts.add(new DerReader(content, at));
            }
        }
    }

    public DerReader elementAt(int index) {
        enter();
        return (DerReader) parts.get(index);
    }

    public int count() {
        enter();
        return parts.size();
    }

    public DerReader findByTag(int wanted) {
        for (int i = 0; i < count(); i++) {
            if (elementAt(i).tag == wanted) {
                return elementAt(i);
            }
        }
        return null;
    }

    public DerReader copy() {
        DerReader value = new DerReader(data);
        value.data = content;
        return value;
    }

    public byte[] readBytes() {
        return content;
    }

    // An INTEGER or ENUMERATED; an explicitly tagged one is read from inside its tag.
    public int readInteger() {
        return (tag & 0x20) != 0 ? elementAt(0).readInteger() : new java.math.BigInteger(content).intValue();
    }

    public String toOidString() {
        ObjectIdentifier oid = new ObjectIdentifier();
        oid.decode(data);
        return oid.value;
    }
}
