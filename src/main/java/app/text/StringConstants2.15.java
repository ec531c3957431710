package app.text;

/**
 * Holds a string constant that is stored in scrambled form and decoded when
 * the class is loaded.
 */
public class StringConstants2 {
    // == StringConstants2
    /**
     * Decoded by {@link StringScrambler} from its scrambled form.
     */
    public static final String text2 = StringScrambler.unscrambleString("",
            20436, 25, 64);
    // : text2

}
// : StringConstants2
