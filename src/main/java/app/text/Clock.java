package app.text;

/** The text encoding in which ConfigHandler writes and reads documents. */
public class Clock {
    public static String charset;

    public static void setCharset(String charsetName) {
        charset = charsetName;
    }

    public static String charsetName() {
        return charset == null ? ByteUtil.PLATFORM_ENCODING : charset;
    }
}
