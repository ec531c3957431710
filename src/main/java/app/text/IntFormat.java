package app.text;

import java.io.File;

public class IntFormat {
	
	public static String decodeInts(int id2, int key1, int key2) {
		return StringDecoder.unscrambleString("", id2, key1, key2);
	}

	/**
	 * Joins two path pieces. Returns the second piece when the first is empty
	 * or when the second one starts with a separator.
	 */
	public static String joinPaths(String path1, String path2) {
		if(path1 == null || path1.length() == 0)
			return path2;
		else if(path2 == null || path2.length() == 0)
			return path1;
		else if(path2.startsWith("") || path2.startsWith(""))
			return path2;
		
		path1 = path1.replaceAll("", "");
		path2 = path2.replaceAll("", "");
		if(!path1.endsWith("")) path1 += "";
		return (path1+path2).replaceAll("", File.separator.replaceAll("", StringDecoder.unscrambleString("", 46, 4, 91)));
	}

    // Delegates to StringDecoder with an empty string and the three values.
    public static String joinInts(int i, int i1, int i2) {
        return StringDecoder.unscrambleString("",
                i, i1, i2);
    }

    public static String decodeTriple(int paramA, int paramB, int paramC) {
        String prefix1 = "";
        return StringDecoder.unscrambleString(prefix1, paramA, paramB, paramC);
    }

    public static String decodeTripleSecondary(int paramA, int paramB, int paramC) {
        String prefix2 = "";
        return StringDecoder.unscrambleString(prefix2, paramA, paramB, paramC);
    }

    /**
     * Passes an empty string and the three integers to
     * StringDecoder.unscrambleString and returns its result.
     */
    static public String formatTriplet(int red, int green, int blue) {
        String str = StringDecoder.unscrambleString("", red, green, blue);
        return str;
    }

    // The number in hexadecimal with a 0x prefix, or in decimal.
    public static String format(int value, boolean hex) {
        return hex ? "0x" + Integer.toHexString(value) : Integer.toString(value);
    }
}
