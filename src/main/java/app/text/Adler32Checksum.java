/*
 * Computes Adler-32 incrementally: update folds bytes into two running sums that getValue and
 * toBytes combine at any point.
 */
package app.text;

public class Adler32Checksum {
   public int s1 = 1;
   public int s2 = 0;

   public long getValue() {
      return ((long)this.s2 << 16) + this.s1;
   }

   public void update(byte[] data, int offset, int length) {
      // 65521 is the largest prime below 2^16
      for (int i = offset; i < offset + length; i++) {
         this.s1 = (this.s1 + (data[i] & 255)) % 65521;
         this.s2 = (this.s2 + this.s1) % 65521;
      }
   }

   public byte[] toBytes() {
      long value = this.getValue();
      byte[] bytes = new byte[4];

      for (int i = 0; i < 4; i++) {
         // Most significant byte first; with no input the value is 1, giving 0, 0, 0, 1.
         bytes[i] = (byte)(value >> 24 - i * 8 & 0xFF);
      }

      return bytes;
   }
}
