package app.text;

import java.util.Hashtable;

public class StringConstants2 {
    public static final String decodedText2 = StringDecoder.unscrambleString("",
            20170, 15, 17);
    public static final String TEXT = StringDecoder.unscrambleString(
        "",
        20185, 14, 116);
    public static final String DECODED_VALUE = StringDecoder.unscrambleString("",
            20199, 16, 17);
	public static final String DECODED_TEXT = StringDecoder.unscrambleString(
		 "",20215, 22, 95);
    
    public static final String encodedText = StringDecoder.unscrambleString("", 20237, 23, 101);
    public static final String decodedConstant = StringDecoder.unscrambleString("",
            20260, 23, 0);

    public static final String decodedText3 = StringDecoder.unscrambleString("",
            20283, 18, 104);

    public static final String constantText =
                    StringDecoder.unscrambleString(

                            "",
                            20301, 28, 36
                    );
    public static final String decoded = StringDecoder.unscrambleString("",
            20329, 18, 93);
    public static final String text =
            StringDecoder.unscrambleString("", 20347, 20, 106);

    // Decoded once when the class is loaded
    public static final String value = StringDecoder.unscrambleString(
            ""
            ,20367,21,94);
    // Built at class load by unscrambling with fixed parameters
    public static final String decodedText = StringDecoder.unscrambleString("",
            20388, 13, 101);
	public static final String textConstant = StringDecoder.unscrambleString(
			"", 20401, 19, 48);

	// Decoded when the class loads
	public static final String decodedConstant2 =
			StringDecoder.unscrambleString(
					"", 20420, 16, 72);
    // == StringConstants2
    /**
     * Decoded by {@link StringScrambler} from its scrambled form.
     */
    public static final String text2 = StringDecoder.unscrambleString("",
            20436, 25, 64);
    // : text2


    public static final String decodedLabel;
    public Packet2 listener;
    public CertificateHolder context;
    public Hashtable attributes;

    static {
        decodedLabel = StringDecoder.unscrambleString("", 20461, 24, 104);
    }
    public StringConstants2() {
        this.listener = null;
        this.context = null;
        this.attributes = new Hashtable();
    }
}
