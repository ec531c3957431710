package app.text;

public class SizeBox extends BaseCodec {
   public SizeBox() {
      typeId = 2;   
   }

   @Override
   public void writeTo(BitWriter bitwriter) {
      bitwriter.writeInteger(size, typeId);       
   }
}
