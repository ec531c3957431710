/*
 * Writes its inherited value via writeInteger, passing offset, which the constructor fixes at 2.
 */
package app.text;

public class SizeBox extends BaseCodec {
   public SizeBox() {
      offset = 2;   
   }

   @Override
   public void writeTo(BitWriter bitwriter) {
      bitwriter.writeInteger(value, offset);       
   }
}
