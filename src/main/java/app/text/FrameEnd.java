/*
 * A type-30 atom that writes itself as one byte.
 */
package app.text;

public class FrameEnd extends Atom {
        public FrameEnd() {
            type = 30;
        }

        @Override
        public String toString() {
            return StringDecoder.unscrambleString("", 1138, 16, 103);
        }

        @Override
        public void write(ReadResultImpl u) {
            // Only the type byte is written, with no length or content.
            u.writeByte((byte) 30);
        }
    }
