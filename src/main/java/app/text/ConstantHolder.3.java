package app.text;

public final class ConstantHolder {
    // Decoded once when the class is loaded.
    public static final String text = StringDecoder.unscrambleString("",
            10262, 2034, 47);
}
