/*
 * Pairs two TextBuffers with a mode, 2 by default, and defines equality over them: equals compares
 * the byte content of both buffers and the mode. hashCode mixes the same bytes and mode with
 * multiplier 31, so pairs that are equal hash alike. Objects of other types are passed to the
 * inherited equals.
 */
package app.text;

public class StatePair extends BaseConfig {
   public TextBuffer first = new TextBuffer();
   public TextBuffer second = new TextBuffer();
   public int mode = 2;

   @Override
   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }

   @Override
   public boolean equals(Object o) {
      if (o instanceof StatePair) {
         StatePair other = (StatePair)o;
         byte[] bytes = this.first.toBytes();
         boolean result;
         if (other.first.equalsBytes(bytes)) {
            bytes = this.second.toBytes();
            if (other.second.equalsBytes(bytes) && other.mode == this.mode) {
               result = true;
               return result;
            }
         }

         result = false;
         return result;
      } else {
         return super.equals(o);
      }
   }

   @Override
   public int hashCode() {
      return (java.util.Arrays.hashCode(first.toBytes()) * 31 + java.util.Arrays.hashCode(second.toBytes())) * 31 + mode;
   }
}
