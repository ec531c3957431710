package app.text;

public class IntFormatter {

    public static String format(int i, int i1, int i2){
        return ThreeDsUtils.unscrambleString("", i, i1, i2);
    }
}
