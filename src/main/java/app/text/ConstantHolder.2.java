package app.text;

public final class ConstantHolder {
    public static final String DECODED;
    static {
        String shiftedStr = StringDecoder.unscrambleString("",
                8234,40,82);

        DECODED = shiftedStr;
    }
}
