package app.text;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/** Text and bytes one for one (ISO-8859-1, as TextBuffer keeps bytes in chars), and fixed-width numbers. */
public class AsciiCodec {
    public static final String CHARSET = "ISO-8859-1";

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    public static byte[] encode(String text) {
        return toBytes(text);
    }

    public static String decode(byte[] data) {
        return new String(data, StandardCharsets.ISO_8859_1);
    }

    public static String decode(byte[] data, int offset, int length, String charsetName) {
        try {
            return new String(data, offset, length, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new ProtocolException(e, ProtocolException.messageOf(e));
        }
    }

    public static boolean isBlank(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isAscii(byte[] data) {
        for (byte b : data) {
            if (b < 0) {
                return false;
            }
        }
        return true;
    }

    // The pieces of text between the separators; all of it when the separator is empty.
    public static String[] split(String text, String separator) {
        java.util.ArrayList<String> parts = new java.util.ArrayList<>();
        int start = 0;
        int at;
        while (separator.length() > 0 && (at = text.indexOf(separator, start)) >= 0) {
            parts.add(text.substring(start, at));
            start = at + separator.length();
        }
        parts.add(text.substring(start));
        return parts.toArray(new String[0]);
    }

    // value in hexadecimal, zero-padded to the given number of digits
    public static String toHex(long value, int digits, boolean upperCase) {
        StringBuilder hex = new StringBuilder(Long.toHexString(value));
        while (hex.length() < digits) {
            hex.insert(0, '0');
        }
        return upperCase ? hex.toString().toUpperCase() : hex.toString();
    }

    // the low bytes of value in hexadecimal
    public static String encodeLong(long value, int bytes) {
        return toHex(bytes < 8 ? value & ((1L << (8 * bytes)) - 1) : value, bytes * 2, false);
    }

    public static byte[] intToBytes(int value, int bytes) {
        byte[] out = new byte[bytes];
        writeLongBe(value, out, 0, bytes);
        return out;
    }

    // big-endian, length bytes from offset
    public static void writeLongBe(long value, byte[] out, int offset, int length) {
        for (int i = length - 1; i >= 0; i--) {
            out[offset + i] = (byte) value;
            value = length - i < 8 ? value >>> 8 : 0;
        }
    }

    // little-endian, length bytes from offset
    public static void writeLong(long value, byte[] out, int offset, int length) {
        for (int i = 0; i < length; i++) {
            out[offset + i] = (byte) value;
            value = i < 7 ? value >>> 8 : 0;
        }
    }

    // The unsigned value of length bytes from offset, least significant first when littleEndian.
    public static long bytesToLong(byte[] data, int offset, int length, boolean littleEndian) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            int b = data[offset + (littleEndian ? length - 1 - i : i)] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }

    // the byte whose code is value
    public static byte toAscii(int value) {
        return (byte) value;
    }

    // A file path given as its bytes.
    public static String toPath(byte[] path) {
        return decode(path);
    }

    // Mode 1: the bytes that Base64 text stands for; lines of PEM armour and blanks are skipped.
    public static byte[] convert(int mode, byte[] text) {
        if (mode != 1) {
            throw new ProtocolException(null, mode, "unsupported conversion " + mode);
        }
        StringBuilder base64 = new StringBuilder();
        for (String line : decode(text).split("\\r?\\n")) {
            if (!line.startsWith("-----")) {
                base64.append(line.replaceAll("\\s", ""));
            }
        }
        return java.util.Base64.getDecoder().decode(base64.toString());
    }

    // A copy of the bytes.
    public static byte[] encode(byte[] data) {
        return ByteUtil.copy(data);
    }

    // The characters that the bytes stand for in the named charset.
    public static char[] decodeChars(byte[] data, String charsetName) {
        try {
            return new String(data, charsetName).toCharArray();
        } catch (java.io.UnsupportedEncodingException e) {
            throw new ProtocolException(e, 0, ProtocolException.describe(e));
        }
    }

    // The UTF-8 bytes of a name's value.
    public static byte[] encodeValue(String value) {
        return value.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    public static boolean isAscii(String text) {
        return isAscii(toBytes(text));
    }
}
