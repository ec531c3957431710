/*
 * Keeps a device value both as chars and as UTF-8 bytes, each in its own Part, so that each copy
 * can be overwritten in place.
 */
package app.text;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A device data value as text (primary) and as its UTF-8 bytes (secondary); release overwrites both. */
public class EntryState {
    public final Part primary;
    public final Part secondary;

    public EntryState(String value) {
        primary = new Part(value == null ? null : value.toCharArray(), null);
        secondary = new Part(null, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Holds one form of the value; the other array is null. A null value leaves both arrays null.
     */
    public static class Part {
        public char[] chars;
        public byte[] bytes;

        public Part(char[] chars, byte[] bytes) {
            this.chars = chars;
            this.bytes = bytes;
        }

        /**
         * Zero-fills whichever arrays are present. The arrays stay the same length but their
         * contents are lost.
         */
        public void release() {
            if (chars != null) Arrays.fill(chars, '\0');
            if (bytes != null) Arrays.fill(bytes, (byte) 0);
        }
    }
}
