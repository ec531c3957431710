package app.text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

/**
 * DER writer: collects encoded elements in {@code out}; {@link #encode()} returns them, wrapped in one
 * constructed element when {@code flags} holds its tag (0x30 for a SEQUENCE, 0x31 for a SET ...).
 */
public class BitWriter {
    public ByteArrayOutputStream out = new ByteArrayOutputStream();
    public int flags = 0;

    // An element: tag, DER length, content.
    public void writeBytes(byte[] content, int tag) {
        try {
            writeTagAndLength(out, tag, content.length);
            out.write(content);
        } catch (IOException e) {
            throw new ProtocolException(e, ProtocolException.messageOf(e));
        }
    }

    // Bytes that are already encoded.
    public void writeBytes(byte[] raw) {
        out.write(raw, 0, raw.length);
    }

    public void writeBytes(ByteSlice slice) {
        out.write(slice.data, slice.offset, slice.data.length - slice.offset);
    }

    public void writeInteger(byte[] content, int tag) {
        writeBytes(content, tag);
    }

    public void writeInteger(int value, int tag) {
        writeBytes(BigInteger.valueOf(value).toByteArray(), tag);
    }

    public void writeInteger(int[] arcs, int tag) {
        writeBytes(oidContent(arcs), tag);
    }

    public ByteSlice encode() {
        ByteSlice slice = new ByteSlice();
        if (flags == 0) {
            slice.data = out.toByteArray();
        } else {
            BitWriter outer = new BitWriter();
            outer.writeBytes(out.toByteArray(), flags);
            slice.data = outer.out.toByteArray();
        }
        return slice;
    }

    public static void writeTagAndLength(ByteArrayOutputStream stream, int tag, int length) throws IOException {
        stream.write(tag);
        if (length < 0x80) {
            stream.write(length);
            return;
        }
        int bytes = 1;
        while ((length >>> (8 * bytes)) != 0) {
            bytes++;
        }
        stream.write(0x80 | bytes);
        for (int i = bytes - 1; i >= 0; i--) {
            stream.write(length >>> (8 * i));
        }
    }

    // The arcs of a dotted object identifier.
    public static int[] encodeDotted(String dotted) {
        String[] parts = dotted.split("\\.");
        int[] arcs = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            arcs[i] = Integer.parseInt(parts[i].trim());
        }
        return arcs;
    }

    // The content octets of a dotted object identifier.
    public static byte[] encodeOid(String dotted) {
        return oidContent(encodeDotted(dotted));
    }

    static byte[] oidContent(int[] arcs) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        writeArc(content, arcs[0] * 40L + arcs[1]);
        for (int i = 2; i < arcs.length; i++) {
            writeArc(content, arcs[i] & 0xffffffffL);
        }
        return content.toByteArray();
    }

    static void writeArc(ByteArrayOutputStream content, long arc) {
        int groups = 1;
        while ((arc >>> (7 * groups)) != 0) {
            groups++;
        }
        for (int i = groups - 1; i >= 0; i--) {
            content.write((int) ((arc >>> (7 * i)) & 0x7f) | (i > 0 ? 0x80 : 0));
        }
    }

    // Constructed elements opened by writeTag and not yet closed: their tags and the writers' outputs.
    public java.util.Stack<Object[]> openElements = new java.util.Stack<>();

    // Opens a constructed element; what is written next goes inside it until endConstructed.
    public void writeTag(int tag) {
        openElements.push(new Object[]{tag, out});
        out = new ByteArrayOutputStream();
    }

    // Closes the element writeTag opened last.
    public void endConstructed(boolean indefinite) {
        Object[] open = openElements.pop();
        byte[] content = out.toByteArray();
        out = (ByteArrayOutputStream) open[1];
        writeBytes(content, (Integer) open[0]);
    }

    // An OBJECT IDENTIFIER given in dotted form.
    public void writeString(String dotted) {
        writeBytes(encodeOid(dotted), 6);
    }

    // A BIT STRING with no unused bits.
    public void writeBitString(byte[] bits, int tag) {
        byte[] content = new byte[bits.length + 1];
        System.arraycopy(bits, 0, content, 1, bits.length);
        writeBytes(content, tag);
    }

    public void writeStream(ByteSlice encoded) {
        writeBytes(encoded);
    }

    public void writeStream(BitWriter writer) {
        writeBytes(writer.encode());
    }

    // Only the tag and length of an element whose content follows.
    public void writeHeader(int tag, int length) {
        try {
            writeTagAndLength(out, tag, length);
        } catch (IOException e) {
            throw new ProtocolException(e, ProtocolException.messageOf(e));
        }
    }
}
