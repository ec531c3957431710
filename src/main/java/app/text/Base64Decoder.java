/*
 * Holds a text value together with the number in offset, filling the text from the collected bytes
 * when decoding completes and writing its bytes back with that number. trimmedValue accepts only
 * offset 23 with a 13-character text, or offset 24. It then strips leading and trailing 'Z'
 * characters from the text.
 */
package app.text;

public class Base64Decoder extends BaseCodec {
   public String text;

   public Base64Decoder() {
      this.text = "";
      this.offset = 23;
      this.setCheckTag(false);
   }

   public Base64Decoder(String text) {
      this.offset = 23;
      this.text = text;
      this.setCheckTag(false);
   }

   @Override
   public void onComplete() {
      // Converts the collected bytes with the platform default charset and takes the read tag as
      // offset, so a value read with tag 24 later goes through trimmedValue's second branch.
      this.text = new String(this.value);
      this.offset = this.tag;
   }

   @Override
   public void writeTo(BitWriter writer) {
      // getBytes also uses the default charset, which mirrors the conversion in onComplete.
      writer.writeBytes(this.text.getBytes(), this.offset);
   }

   public String trimmedValue() {
      Object value;
      // Integer.parseInt throws NumberFormatException if the first two characters are not digits;
      // either branch yields the text itself.
      if (this.offset == 23 && this.text.length() == 13) {
         if (Integer.parseInt(this.text.substring(0, 2)) < 50) {
            value = new StringBuilder();
            ((StringBuilder)value).append("");
            ((StringBuilder)value).append(this.text);
            value = ((StringBuilder)value).toString();
         } else {
            value = new StringBuilder();
            ((StringBuilder)value).append("");
            ((StringBuilder)value).append(this.text);
            value = ((StringBuilder)value).toString();
         }
      } else {
         // Any other shape, such as offset 23 with 12 characters, raises ProtocolException unless
         // offset is 24, in which case the text is used as is.
         if (this.offset != 24) {
            throw new ProtocolException(0, StringDecoder.unscrambleString("", 304, 31, 51));
         }

         value = this.text;
      }

      // Every string ends with the empty string, so trimming always runs; a blank value becomes
      // the empty string.
      if (((String) value).endsWith("")) {
         char[] trimChars = new char[]{'Z'};
         if (!AsciiCodec.isBlank((String)value)) {
            int start;
            scan: {
               // Scans forward for the first character other than 'Z'; if there is none, start
               // falls back to 0.
               int index = 0;

               while (true) {
                  if (index >= ((String) value).length()) {
                     start = 0;
                     break scan;
                  }

                  char ch = ((String)value).charAt(index);
                  int k = 0;

                  while (true) {
                     boolean matched;
                     if (k < 1) {
                        if (ch != trimChars[k]) {
                           ++k;
                           continue;
                        }

                        matched = true;
                     } else {
                        matched = false;
                     }

                     if (!matched) {
                        start = index;
                        break scan;
                     }

                     ++index;
                     break;
                  }
               }
            }

            // Scans backward for the last non-'Z' character; e.g. "ZZab1Z" gives start 2 and end
            // 4, returning "ab1", while a value made only of 'Z's keeps start 0 and end length-1
            // and is returned whole.
            int end = ((String)value).length() - 1;

            boolean inSet;
            char ch;
            for (int index = ((String)value).length() - 1; index >= 0; index--) {
               ch = ((String)value).charAt(index);
               int k = 0;

               while (true) {
                  boolean found;
                  if (k >= 1) {
                     found = false;
                  } else {
                     if (ch == trimChars[k]) {
                        found = true;
                     } else {
                        ++k;
                        continue;
                     }
                  }

                  inSet = found;
                  break;
               }

               if (!inSet) {
                  end = index;
                  break;
               }
            }

            value = ((String)value).substring(start, end + 1);
         } else {
            value = "";
         }
      }

      return (String)value;
   }
}
