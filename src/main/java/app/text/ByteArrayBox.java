/*
 * Records the exact bytes an InflateStream consumes while reading, so writeTo can later replay
 * them unchanged; before anything is read, writeTo lets the stream write itself instead.
 */
package app.text;

public class ByteArrayBox extends BaseCodec {
   public byte[] data;
   public InflateStream buffer;
   public ByteArrayBox() {
      data = null;
      buffer = new InflateStream();      
   }
   @Override
   public void writeTo(BitWriter bitwriter) {
      if(data != null) bitwriter.writeBytes(data); 
      else buffer.writeTo(bitwriter);
   }

   @Override
   public int readValue(byte abyte0[], int i) {
      if(complete) return i;
      int j = buffer.readValue(abyte0, i);
      // Each call appends bytes i to j that the stream consumed, so chunked reads accumulate in
      // order.
      if(data == null) data = ByteUtil.copyRange(abyte0, i, j - i);          
      else {
         byte abyte1[] = new byte[data.length + (j - i)];
         System.arraycopy(data, 0, abyte1, 0, data.length);
         System.arraycopy(abyte0, i, abyte1, data.length, j - i);  
         data = abyte1;         
      }
      complete = buffer.complete;      
      return j;
   }

}
