/*
 * Converts between strings and bytes. encodeText uses charset and decodeText uses language, and an
 * empty or null value falls back to the platform default. setMode picks preset values for charset,
 * language and the fallbacks list. The constructor can choose that mode from the default locale.
 */
package app.text;

import java.util.Locale;
import java.util.Vector;

public class TextCodec extends ByteUtil {
    public static Vector charsets;
    static {
        charsets = new Vector();
        charsets.addElement("");
        charsets.addElement(ByteUtil.ENCODING_FALLBACK);
    }
    public String charset;
    public String language;
    public int mode;
    public Vector fallbacks = new Vector();

    public TextCodec(boolean autoConfig) {
        // With autoConfig false, language, charset and mode keep their defaults and fallbacks
        // stays empty.
        if (autoConfig) {
            Locale loc = Locale.getDefault();
            setMode(loc.equals(Locale.JAPAN) || loc.equals(Locale.JAPANESE) ?
             1 : 0) ;
        }
    }

    //
    // Splits "language/charset"; without a slash both parts get the whole spec.
    //
    public void setEncodingSpec(String langAndset) {
        // Examples: "en/UTF-8" gives language "en" and charset "UTF-8"; "abc" gives "abc" for
        // both; null gives empty strings for both.
        if (langAndset == null) langAndset = "";
        int index = langAndset.indexOf("/");
        language = (index == -1 ? langAndset : langAndset.substring(0, index));
        charset = (index == -1 ? langAndset : langAndset.substring(index+1));
    }
    public byte[] encodeText(String text) {
        if (charset != null && charset.length() > 0) {
            return ByteUtil.toBytes(text, charset);
        } else {
            return text.getBytes();
        }
    }

    public String decodeText(byte[] array) {
        if ((language != null) && (language.length() > 0)) {
            // The language field, not charset, is what reaches AsciiCodec.decode here; a null
            // array throws on array.length.
            return AsciiCodec.decode(array, 0, array.length, language);
        } else {
            return new String(array); // platform default
        }
    }

    public void setMode(int lang) {
        // Values outside 0 and 1 map to 0, so setMode(5) behaves like setMode(0).
        mode = (lang < 0 || lang >= 2)? 0 : lang;
        fallbacks = new Vector();
        switch (mode) {
            case 0:
                // With both fields null, encodeText and decodeText use the platform default.
                language = null;
                charset = null;
                fallbacks.addElement("");
                fallbacks.addElement(ByteUtil.ENCODING_FALLBACK);
                break;
            case 1:
                // The empty language keeps decoding on the platform default, while encoding
                // switches to the Japanese charset.
                language = "";
                charset = ByteUtil.ENCODING_JAPANESE;
                fallbacks.addElement("");
                fallbacks.addElement(ByteUtil.ENCODING_FALLBACK);
                fallbacks.addElement(ByteUtil.ENCODING_JAPANESE);
                break;
        }
    }

    public String getLanguage() {
        return language == null ? "" : language;
    }
}
