/*
 * Wraps a long as an atom of type 16: write emits the type byte 16 followed by the value via
 * writeLong, and read fills the value from readPackedLong with a null argument. toString appends
 * the value to a decoded prefix.
 */
package app.text;

public class LongValue extends Atom {
   public long value;

   public LongValue() {
      this.type = 16;
   }

   public LongValue(long value) {
      this.type = 16;
      this.value = value;
   }

   @Override
   public String toString() {
      return StringDecoder.unscrambleString("", 261, 20, 33) + this.value + "";
   }

   @Override
   public void write(ReadResultImpl stream) {
      stream.writeByte((byte) 16);
      stream.writeLong(this.value);
   }

   @Override
   public void read(ReadResultImpl stream) {
      this.value = stream.readPackedLong((int[])null);
   }
}
