/*
 * Writes a public key structure. The outer 0x30 block holds a version 0, then a 0x30 block with a
 * fixed text constant and a curve label chosen from the key's encoded length, then the inner
 * parameter encoding.
 */
package app.text;

public class PublicKeyInfo2 extends BaseCodec
{
	
 public EcKeyData publicKey;
	
 public PublicKeyInfo2()
 {
	offset = 0x30;	
 }	

 @Override
 public void writeTo(BitWriter encoder)
 {
   BitWriter enc = new BitWriter();
   enc.flags = 0x30;
   enc.writeString(StringConstants.textConstant14);
   String curveName = EcKeyData.labelFor(publicKey.encodedLength);
   enc.writeString(curveName);

   BitWriter params = new BitWriter();
   params.flags = 0x30;
   
   // Inner parameters: integer 1, then the key's inputBlock, then the encoded key bits under tag
   // 0xa1, which are added only when firstPart and keyBytes are both non-empty.
   params.writeInteger(1, 2);
   params.writeBytes(publicKey.inputBlock, 4);
   if (publicKey.firstPart != null && publicKey.keyBytes != null && publicKey.firstPart.length > 0 &&  publicKey.keyBytes.length > 0)
   {
    byte[] keyBits = publicKey.encode(false);  
    BitWriter e2 = new BitWriter();
    e2.writeTag(0xa1);
    e2.writeBitString(keyBits,3);
    e2.endConstructed(false);
    params.writeStream(e2); 
   }
	 
   BitWriter format = new BitWriter();
   format.flags = 0x30;
   format.writeInteger(0, 2);
   format.writeBytes(enc.encode()); 
   
   // Only the data array of the inner encoding is written here.
   format.writeBytes(params.encode().data, 4);
   encoder.writeBytes(format.encode());   
 }	
	
}
