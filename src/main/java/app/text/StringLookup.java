/*
 * Five static helpers with identical bodies. Each passes its offset, length and key unchanged to
 * StringDecoder.unscrambleString with an empty first argument and returns that result, so callers
 * differ only in which name they call.
 */
package app.text;

public class StringLookup {
   public static String decodeLabelOne(int offset, int length, int key) {
      return StringDecoder.unscrambleString("", offset, length, key);
   }

   public static String decodeLabelTwo(int offset, int length, int key) {
      return StringDecoder.unscrambleString("", offset, length, key);
   }

   public static String decodeLabelThree(int offset, int length, int key) {
      return StringDecoder.unscrambleString("", offset, length, key);
   }

   public static String decodeLabelFour(int offset, int length, int key) {
      return StringDecoder.unscrambleString("", offset, length, key);
   }

   public static String decodeLabelFive(int offset, int length, int key) {
      return StringDecoder.unscrambleString("", offset, length, key);
   }
}
