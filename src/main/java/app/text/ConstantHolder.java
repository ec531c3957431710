package app.text;

public final class ConstantHolder {
    // Decoded once when the class loads
    public static final String DecodedString = StringDecoder.unscrambleString("",
            8224, 10, 113);
}
