package app.text;

public class StringConstants2 {

    public static final String constantText =
                    StringDecoder.unscrambleString(

                            "",
                            20301, 28, 36
                    );

}
