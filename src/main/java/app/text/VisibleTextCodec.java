package app.text;

/** Text of attribute values: bytes as hex, or characters in a named charset. */
public class VisibleTextCodec {
    public static String toHex(byte[] data, int offset, int length, boolean upperCase) {
        return AsciiCodec.decode(ByteUtil.encodeBytes(8, data, offset, length, upperCase));
    }

    public static String decodeWithCharset(byte[] data, String charset) {
        return new String(AsciiCodec.decodeChars(data, charset));
    }
}
