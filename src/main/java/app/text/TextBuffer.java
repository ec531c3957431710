/*
 * Holds text in a StringBuffer and converts between text and bytes by taking each byte as a char
 * 0..255 and each char back as its low 8 bits; byteToChar, bytesToString and stringToBytes are the
 * path every byte method takes. The static format renders printf-style specs, using toLongValue to
 * widen integers and incrementDigits to carry when rounding. Instance mutators all work on the one
 * buffer and return 0. Reads past the end give a 0 char, an empty string or null instead of
 * throwing.
 */
package app.text;


public class TextBuffer {
    /**
     * The characters; text built from bytes holds only chars 0..255, so the byte and string forms
     * convert one-to-one.
     */
    public StringBuffer buffer = new StringBuffer();


    /**
     * Masks to 0..255, so negative bytes become chars 128..255; for example (byte) 0xE9 is -23 and
     * becomes char 233.
     */
    public static char byteToChar(byte b) {
        return (char) ((b) & 0xFF);
    }

    /**
     * Widens a boxed integer to long. With unsigned set, the sign bits are masked off: Integer -1
     * gives 4294967295, Short -1 gives 65535 and Byte -1 gives 255. Character is never negative,
     * so the mask changes nothing there, and a Long is returned as it is either way.
     */
    public static long toLongValue(Object o, boolean unsigned) {
        if (o instanceof Integer) {
            return unsigned ? (((Integer) o).intValue() & 0xFFFFFFFFL) : ((Integer) o).intValue();
        } else if (o instanceof Short) {
            return unsigned ? (((Short) o).shortValue() & 0xFFFFL) : ((Short) o).shortValue();
        } else if (o instanceof Character) {
            return unsigned ? (((Character) o).charValue() & 0xFFFF) : ((Character) o).charValue();
        } else if (o instanceof Long) {
            return ((Long) o).longValue();
        } else if (o instanceof Byte) {
            return unsigned ? (((Byte) o).byteValue() & 0xFFL) : ((Byte) o).byteValue();
        } else {
            // Any other type raises ProtocolException with o's text in the message; a null o gets
            // as far as o.toString() and throws NullPointerException instead.
            throw new ProtocolException(null, 0, StringDecoder.unscrambleString("", 138, 23, 66) + o.toString() + "");
        }
    }

    /**
     * Returns "" when cnt is 0 or negative.
     */
    public static String repeatChar(char c, int cnt) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cnt; ++i) {
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Adds one to the decimal digits of s, read as one number, and steps over non-digits such as
     * '.' or '-'. A '9' becomes '0' and the carry moves left: "1.29" gives "1.30" and "1.99" gives
     * "2.00".
     */
    private static String incrementDigits(String s) {
        char[] cs = s.toCharArray();
        for (int i = cs.length - 1; i >= 0; --i) {
            if (cs[i] < '0' || cs[i] > '9') {
                continue;
            }
            if (cs[i] != '9') {
                cs[i]++;
                return new String(cs);
            }
            cs[i] = '0';
        }
        // Every digit was 9 and is now 0, so a 1 goes in front, after a leading minus sign if
        // there is one: "-9" gives "-10" and "9.9" gives "10.0".
        int sign = s.startsWith("-") ? 1 : 0;
        String r = new String(cs);
        return r.substring(0, sign) + "1" + r.substring(sign);
    }

    /**
     * Renders a printf-style format. Each spec is read in this order: one flag (- + space # 0), a
     * width, a precision after '.', a length modifier, and the conversion. Each spec takes the
     * next argument in order. A spec that is not accepted, or that yields no text, raises
     * ProtocolException. A spec cut off at the end of frmt makes charAt throw
     * StringIndexOutOfBoundsException.
     */
    public static String format(String frmt, Object... args) {
        StringBuilder sb = new StringBuilder();

        for (int fpos = 0, apos = 0; fpos < frmt.length(); ++fpos) {
            char c0 = frmt.charAt(fpos);
            // Copies literal characters. "%%" writes one '%' and skips the second one, and a lone
            // '%' at the very end is copied as it is.
            if (c0 != '%' || fpos == frmt.length() - 1 || frmt.charAt(fpos + 1) == '%') {
                if (c0 == '%') {
                    ++fpos;
                }
                sb.append(c0);
                continue;
            }

            int pos = fpos + 1;
            char fillType = 0;
            // Only one flag is read, so in "%-08d" the '0' is taken as the first digit of the
            // width.
            if (frmt.charAt(pos) == '-' || frmt.charAt(pos) == '+' || frmt.charAt(pos) == ' ' || frmt.charAt(pos) == '#' || frmt.charAt(pos) == '0') {
                fillType = frmt.charAt(pos);
                pos++;
            }
            int size = -1;
            // Accumulates the width digit by digit: "12" gives 1, then 1*10+2 = 12. The value -1
            // means no width.
            if (frmt.charAt(pos) >= '0' && frmt.charAt(pos) <= '9') {
                size = frmt.charAt(pos) - '0';
                while (++pos < frmt.length() && frmt.charAt(pos) >= '0' && frmt.charAt(pos) <= '9') {
                    size = size * 10 + (frmt.charAt(pos) - '0');
                }
            }
            int prec = -1;
            // A '.' that has no digits after it leaves prec at -1.
            if (frmt.charAt(pos) == '.') {
                pos++;
                if (frmt.charAt(pos) >= '0' && frmt.charAt(pos) <= '9') {
                    prec = frmt.charAt(pos) - '0';
                    while (++pos < frmt.length() && frmt.charAt(pos) >= '0' && frmt.charAt(pos) <= '9') {
                        prec = prec * 10 + (frmt.charAt(pos) - '0');
                    }
                }
            }
            char c = frmt.charAt(pos);
            boolean valid = false;
            // Length modifiers (h, hh, l, ll, j, z, t, L) only decide which conversions are
            // accepted; they have no effect on how the argument is read.
            if (c == 'h') {
                if (frmt.charAt(pos + 1) == 'h') {
                    ++pos;
                }
                c = frmt.charAt(++pos);
                if (c == 'd' || c == 'i' || c == 'u' || c == 'o' || c == 'x' || c == 'X' || c == 'n') {
                    valid = true;
                }
            } else if (c == 'l') {
                String mods = "";
                if (frmt.charAt(pos + 1) == 'l') {
                    ++pos;
                }
                c = frmt.charAt(++pos);
                if (c == 'd' || c == 'i' || c == 'u' || c == 'o' || c == 'x' || c == 'X' || c == 'n' || ((c == 'c' || c == 's') && mods.equals(""))) {
                    valid = true;
                }
            } else if (c == 'j' || c == 'z' || c == 't') {
                c = frmt.charAt(++pos);
                if (c == 'd' || c == 'i' || c == 'u' || c == 'o' || c == 'x' || c == 'X' || c == 'n') {
                    valid = true;
                }
            } else if (c == 'L') {
                c = frmt.charAt(++pos);
                if (c == 'f' || c == 'F' || c == 'e' || c == 'E' || c == 'g' || c == 'G' || c == 'a' || c == 'A') {
                    valid = true;
                }
            } else {
                if (c == 'd' || c == 'i' || c == 'u' || c == 'o' || c == 'x' || c == 'X' || c == 'n' || c == 'f' || c == 'F' || c == 'e' || c == 'E' || c == 'g' || c == 'G' || c == 'a'
                        || c == 'A' || c == 'c' || c == 's') {
                    valid = true;
                }
            }
            if (!valid) {
                throw new ProtocolException(null, 0, StringDecoder.unscrambleString("", 94, 25, 69) + frmt.substring(fpos, pos + 1) + StringDecoder.unscrambleString("", 119, 19, 4));
            }

            // When there are fewer arguments than specs, this throws
            // ArrayIndexOutOfBoundsException.
            Object arg = args[apos++];

            String part = "";
            if (c == 's') {
                part = "" + arg;
                // An empty %s writes nothing, even when a width is given, and the scan moves on
                // past the spec.
                if (part.length() == 0) {
                    fpos = pos;
                    continue;
                }
            } else if (c == 'c') {
                // Takes a Character, or an Integer from 0 to 0xFFFF as a char code. Anything else
                // leaves part empty, and the spec is then rejected below.
                if (arg instanceof Character) {
                    part = arg + "";
                } else if (arg instanceof Integer && ((Integer) arg).intValue() >= 0 && ((Integer) arg).intValue() <= 0xFFFF) {
                    part = ((char) (((Integer) arg).intValue() & 0xFFFF)) + "";
                }
            } else if (c == 'd' || c == 'i') {
                // Signed decimal, where a Character counts as its code ('A' gives "65"). The '+'
                // and ' ' flags add that sign only to non-negative values: "%+d" with 7 gives
                // "+7".
                part = toLongValue(arg, false) + "";

                if (part.length() > 0) {
                    if ((fillType == ' ' || fillType == '+') && part.charAt(0) != '-') {
                        part = fillType + part;
                    }
                }
            } else if (c == 'x' || c == 'o' || c == 'X') {
                // Unsigned: Integer -1 gives "ffffffff" and Long -1 gives "ffffffffffffffff". 'X'
                // then uppercases the digits.
                long v = toLongValue(arg, true);
                if (c == 'o') {
                    part = Long.toOctalString(v);
                } else {
                    part = Long.toHexString(v);
                }
                if (fillType == '#') {
                    part = ((c == 'o') ? "" : "") + part;
                }
                if (c == 'X') {
                    part = part.toUpperCase();
                }
            } else if (c == 'f' || c == 'F') {
                double d = 0;
                if (arg instanceof Float) {
                    d = ((Float) arg).doubleValue();
                } else if (arg instanceof Double) {
                    d = ((Double) arg).doubleValue();
                } else {
                    throw new ProtocolException(null, 0, StringDecoder.unscrambleString("", 67, 27, 63));
                }

                // Starts from Java's double text: 2.0 gives "2.0" and 0.00001 gives "1.0E-5".
                part = d + "";
                if (prec > 0) {
                    int dotpos = part.indexOf("");
                    if (dotpos < 0) {
                        part = part + "" + repeatChar('0', prec);
                    } else if (part.length() - dotpos - 1 < prec) {
                        prec = prec - (part.length() - dotpos - 1);
                        part = part + repeatChar('0', prec);
                    } else if (part.length() - dotpos - 1 > prec) {
                        String tail = part.substring(dotpos + prec);
                        part = part.substring(0, dotpos + prec);
                        if (tail.charAt(1) >= '5') {
                            part = incrementDigits(part + tail.charAt(0));
                        } else {
                            part = part + tail.charAt(0);
                        }
                    }
                }
            }
            // Padding applies only when the width is larger than the text. Conversions that pass
            // the check but have no branch above (u, e, g, a, n and others) leave part empty and
            // are rejected after this block.
            if (part.length() > 0) {
                if (size > part.length()) {
                    if (fillType == '-') {
                        part = part + repeatChar(' ', size - part.length());
                    } else if (fillType == '0') {
                        // Zeros go after a leading minus sign: "%05d" with -42 gives "-" + "00" +
                        // "42" = "-0042".
                        int sign = part.charAt(0) == '-' ? 1 : 0;
                        part = part.substring(0, sign) + repeatChar('0', size - part.length()) + part.substring(sign);
                    } else if (fillType == 0) {
                        // With no flag the text is padded on the left, so "%5d" with 42 gives "
                        // 42". The '+', ' ' and '#' flags get no padding.
                        part = repeatChar(' ', size - part.length()) + part;
                    }
                }

                sb.append(part);
                fpos = pos;
                continue;
            }

            // a conversion that yields no text is rejected
            throw new ProtocolException(null, 0, StringDecoder.unscrambleString("", 94, 25, 69) + frmt.substring(fpos, pos + 1) + StringDecoder.unscrambleString("", 119, 19, 4));
        }

        return sb.toString();
    }

    /**
     * Reads up to length bytes from i1 and stops at the end of the array, so a length that runs
     * past the end is cut short instead of throwing.
     */
    public static String bytesToString(byte[] b, int i1, int length) {
        StringBuffer buf = new StringBuffer();
        for (int i = i1; (i < i1 + length) && (i < b.length); i++) {
            buf.append(byteToChar(b[i]));
        }
        return buf.toString();
    }


    /**
     * Keeps only the low 8 bits of each char, so a char above 0xFF does not come back unchanged.
     */
    public static byte[] stringToBytes(String s) {
        byte[] buf = new byte[s.length()];
        for (int i = 0; i < s.length(); ++i) {
            buf[i] = (byte) s.charAt(i);
        }
        return buf;
    }



    /**
     * Matches a String by content. Any other object falls back to Object's identity check.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof String) {
            return contentEquals((String) o);
        }

        return super.equals(o);
    }


    @Override
    public String toString() {
        return buffer.toString();
    }


    /**
     * Returns -1 when the char is absent.
     */
    public int indexOf(char needle) {
        return buffer.indexOf(needle + "");
    }

    /**
     * Appends the decimal text, so -5 adds "-5".
     */
    public int appendInt(int value) {
        buffer.append(value + "");
        return 0;
    }

    /**
     * Appends nothing when n is 0 or negative.
     */
    public int appendRepeatedByte(int n, byte b) {
        char ch = byteToChar(b);
        while (n > 0) {
            buffer.append(ch);
            --n;
        }
        return 0;
    }

    /**
     * Keeps the chars from index1 up to, but not including, index2. Indices out of range throw
     * StringIndexOutOfBoundsException.
     */
    public int keepRange(int index1, int index2) {
        setString(buffer.substring(index1, index2));
        return 0;
    }

    public int appendString(String s) {
        if (s != null) {
            buffer.append(s);
        }
        return 0;
    }

    /**
     * An n larger than s's length throws, and an n of 0 or less appends nothing.
     */
    public int appendPrefix(String s, int n) {
        if (n > 0) {
            buffer.append(s.substring(0, n));
        }
        return 0;
    }

    /**
     * Does nothing for a null or empty needle. The replacement must not be null.
     */
    public int replaceAll(String needle, String replacement) {
        if ((needle != null) && (needle.length() != 0)) {
            int p = 0;
            while (p >= 0) {
                p = buffer.indexOf(needle, p);
                if (p >= 0) {
                    buffer.replace(p, p + needle.length(), replacement);
                    // The search goes on after the inserted text, so a replacement that contains
                    // the needle is not matched again: replacing "a" with "aa" in "a" gives "aa".
                    p = p + replacement.length();
                }
            }
        }
        return 0;
    }

    public int appendBuffer(TextBuffer bbuf) {
        buffer.append(bbuf.buffer);
        return 0;
    }

    public int appendBytes(byte[] b) {
        if (b != null) {
            buffer.append(bytesToString(b, 0, b.length));
        }
        return 0;
    }

    /**
     * An n larger than b's length is cut to b's length by bytesToString.
     */
    public int appendBytesPrefix(byte[] b, int n) {
        if (n > 0) {
            buffer.append(bytesToString(b, 0, n));
        }
        return 0;
    }

    /**
     * Appends the slice in the same encoding VisibleTextCodec.toHex uses, with upper case.
     */
    public int appendConverted(byte[] b, int offset, int length) {
        byte[] converted = ByteUtil.encodeBytes(8, b, offset, length, true);
        appendString(new String(converted));
        return 0;
    }

    public String getContents() {
        return buffer.toString();
    }

    public int clear() {
        buffer.setLength(0);
        return 0;
    }

    /**
     * Removes leading and trailing ' ' only; tabs and other whitespace stay.
     */
    public int trim() {
        int start;
        // charAt returns 0 past the end, so this loop stops on an all-space buffer: for "   ",
        // start is 3 and the text becomes "".
        for (start = 0; charAt(start) == ' '; start++) {
        }
        int from = start > buffer.length() ? buffer.length() : start;
        setString(buffer.substring(from));
        int end;
        for (end = buffer.length(); end > 0 && charAt(end - 1) == ' '; end--) {
        }
        // Drops the trailing spaces by truncating to end.
        return setLength(end);
    }


    /**
     * A null s empties the buffer.
     */
    public int setString(String s) {
        if (s == null) {
            s = "";
        }
        buffer.setLength(0);
        buffer.append(s);
        return 0;
    }

    /**
     * A null array clears the buffer; otherwise the content becomes one char per byte.
     */
    public int setBytes(byte[] b) {
        if (b == null) {
            clear();
            return 0;
        }
        setString(bytesToString(b, 0, b.length));
        return 0;
    }

    /**
     * Reads an optional leading '-' and then digits up to the first non-digit. "-12ab" gives -12,
     * while "" and "+5" give 0. Overflow wraps without an error.
     */
    public long parseLong() {
        long value = 0;

        String buf = buffer.toString();
        if ((buf != null) && (buf.length() != 0)) {
            int i = 0;
            long f = 1;
            if ('-' == buf.charAt(0)) {
                f = -1;
                ++i;
            }

            while ((i < buf.length()) && (buf.charAt(i) >= '0') && (buf.charAt(i) <= '9')) {
                value = value * 10 + buf.charAt(i) - '0';
                i++;
            }
            value = value * f;
        }
        return value;
    }

    /**
     * Returns null for an index outside the text. Otherwise it returns the chars from i as bytes,
     * with their low 8 bits.
     */
    public byte[] getBytesFrom(int i) {
        if ((i < 0) || (i >= buffer.length())) {
            return null;
        }
        return stringToBytes(substringFrom(i));
    }

    /**
     * Past the end this gives char 0; a negative pos throws.
     */
    public char charAt(int pos) {
        if (pos >= buffer.length()) {
            return 0;
        }
        return buffer.toString().charAt(pos);
    }

    public int appendByte(byte b) {
        buffer.append(byteToChar(b));
        return 0;
    }

    public int appendChar(char c) {
        buffer.append(c);
        return 0;
    }

    /**
     * Pads with spaces first when index is past the end: on "ab", setByteAt(4, b) gives "ab  "
     * followed by b's char.
     */
    public int setByteAt(int index, byte b) {
        if (buffer.length() <= index) {
            setLength(index + 1);
        }
        buffer.setCharAt(index, byteToChar(b));
        return 0;
    }

    /**
     * A negative n leaves the buffer as it is; an n larger than s's length throws.
     */
    public int setStringPrefix(String s, int n) {
        if (s == null) {
            s = "";
        }
        if (0 <= n) {
            setString(s.substring(0, n));
        }
        return 0;
    }

    /**
     * Appends rows of 16 bytes. Each row holds the offset of its first byte, two spaces, and then
     * a per-row template holding the hex pairs and the printable chars. An empty array appends
     * nothing.
     */
    public int hexDump(byte[] buf) {
        int len = buf.length;
        if (buf.length != 0) {
            byte[] hex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

            byte[] empty = AsciiCodec.toBytes(StringDecoder.unscrambleString("", 0, 67, 118));
            byte[] s = ByteUtil.copyRange(empty, 0, empty.length);
            int i = 0;
            // Rounds the count up to whole rows: 20 bytes run i to 32, which makes two rows.
            while (i < ((len + 15) / 16) * 16) {
                for (int m = 0; m < 16; m++, i++) {
                    if (i < len) {
                        // Bytes past the end of the array are skipped, so a short last row keeps
                        // the fresh template's filler in their places.
                        byte b = buf[i + 0];
                        s[m * 3] = hex[(b & 0xFF) >> 4];
                        s[m * 3 + 1] = hex[b & 0x0F];

                        // Bytes from 32 to 126 are shown as they are, and anything else is shown
                        // as '.'. Because bytes are signed, 0x80..0xFF are negative and fall below
                        // 32.
                        s[m + 51] = (byte) (((b < 32) || (b > 126)) ? '.' : b);

                    }
                }
                if (!AsciiCodec.isBlank("")) {
                    appendString("");
                }
                // The inner loop has already moved i past the row, so i - 16 is the offset of the
                // row's first byte.
                appendString(AsciiCodec.toHex(i - 16, 4, true));
                appendString("  ");

                appendString(AsciiCodec.decode(s));
                // Rows are joined by CRLF, with none after the last row.
                if (i < len) {
                    appendString("\r\n");
                }
                s = ByteUtil.copyRange(empty, 0, empty.length);

            }
        }
        return 0;
    }


    /**
     * A null argument counts as "", so null matches an empty buffer.
     */
    public boolean contentEquals(String s) {
        if (s == null) {
            s = "";
        }
        return buffer.toString().equals(s);
    }

    /**
     * True only when the text is exactly n chars long, buf holds at least n bytes, and the first n
     * bytes equal the text's byte form as ByteBuilder2.bytesEqual compares them.
     */
    public boolean equalsBytesPrefix(byte[] buf, int n) {
        if ((buffer.length() != n) || (buf.length < n)) {
            return false;
        }
        return ByteBuilder2.bytesEqual(toBytes(), ByteUtil.copyRange(buf, 0, n));
    }

    public byte[] toBytes() {
        return stringToBytes(buffer.toString());
    }

    /**
     * Shrinks by cutting the end, and grows by appending spaces.
     */
    public int setLength(int len) {
        if (buffer.length() == len) {
        } else if (buffer.length() > len) {
            keepRange(0, len);
        } else {
            for (int i = buffer.length(); i < len; i++) {
                appendChar(' ');
            }
        }
        return 0;
    }

    /**
     * Overwrites each char with 0 before deleting, so the old text does not stay in the
     * StringBuffer's storage after delete only shortens it.
     */
    public void secureClear() {
        int l = buffer.length();
        for (int i = 0; i < l; i++) {
            buffer.setCharAt(i, (char) 0);
        }
        buffer.delete(0, l);
    }

    /**
     * A null prefix counts as "", which always matches.
     */
    public boolean startsWith(String s) {
        if (s == null) {
            s = "";
        }
        return buffer.toString().startsWith(s);
    }

    public int length() {
        return buffer.length();
    }

    /**
     * An index larger than the length throws StringIndexOutOfBoundsException.
     */
    public int keepFrom(int index) {
        setString(buffer.substring(index));
        return 0;
    }

    /**
     * The same parse as parseLong, but an overflow wraps at int range.
     */
    public int parseInt() {
        int value = 0;

        String buf = buffer.toString();
        if ((buf != null) && (buf.length() != 0)) {
            int i = 0;
            int f = 1;
            if ('-' == buf.charAt(0)) {
                f = -1;
                ++i;
            }

            while ((i < buf.length()) && (buf.charAt(i) >= '0') && (buf.charAt(i) <= '9')) {
                value = value * 10 + buf.charAt(i) - '0';
                i++;
            }
            value = value * f;
        }
        return value;
    }

    /**
     * A null array clears the buffer, and a negative n leaves it as it is. An n larger than b's
     * length is cut to the array's length.
     */
    public int setBytesPrefix(byte[] b, int n) {
        if (b == null) {
            clear();
        } else if (0 <= n) {
            setString(bytesToString(b, 0, n));
        }
        return 0;
    }

    /**
     * Returns "" for an index outside the text, including an index equal to the length.
     */
    public String substringFrom(int i) {
        if ((i < 0) || (i >= buffer.length())) {
            return "";
        }
        return buffer.substring(i);
    }

    /**
     * A null argument counts as "".
     */
    public boolean equalsIgnoreCase(String s) {
        if (s == null) {
            s = "";
        }
        return buffer.toString().equalsIgnoreCase(s);
    }

    /**
     * Compares the text's byte form, with the low 8 bits of each char.
     */
    public boolean equalsBytes(byte[] buf) {
        return ByteBuilder2.bytesEqual(toBytes(), buf);
    }

    // The same characters under the name the challenge screen reads them by.
    public final StringBuffer text = buffer;
}
