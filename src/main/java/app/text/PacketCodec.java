/*
 * Encodes a packet as a signing header followed by a byte-array payload, written into a nested
 * BitWriter whose flags carry offset. Decoding reads the two parts in the same order from
 * consecutive positions, then calls finishContent.
 */
package app.text;

public class PacketCodec extends BaseCodec {
   public SigningHeader headerCodec = new SigningHeader();
   public ByteArrayRecord payloadCodec = new ByteArrayRecord();


   public PacketCodec() {
      // Copied into the nested writer's flags on each write.
      offset = 48;
   }

   @Override
   public void writeTo(BitWriter bitCoder) {
      BitWriter bitCoder2 = new BitWriter();

      headerCodec.writeTo(bitCoder2);

      payloadCodec.writeTo(bitCoder2);

      bitCoder2.flags = offset;
      bitCoder.writeStream(bitCoder2.encode());
   }

   @Override
   public int readContent(byte[] data, int count) {
      // readValue returns the position after the header, which is where the payload read starts.
      int i = headerCodec.readValue(data, count);

      i = payloadCodec.readValue(data, i);

      return finishContent(data, i);
   }
}
