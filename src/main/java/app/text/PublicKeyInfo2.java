package app.text;

public class PublicKeyInfo2 extends BerReader
{
	
 public EcKeyData publicKey;
	
 public PublicKeyInfo2()
 {
	offset = 0x30;	
 }	

 @Override
 public void writeTo(BerEncoder encoder)
 {
   BerEncoder enc = new BerEncoder();
   enc.flags = 0x30;
   enc.writeString(StringConstants.textConstant14);
   String curveName = EcKeyData.labelFor(publicKey.encodedLength);
   enc.writeString(curveName);

   BerEncoder params = new BerEncoder();
   params.flags = 0x30;
   
   params.writeInteger(1, 2);
   params.writeBytes(publicKey.inputBlock, 4);
   if (publicKey.firstPart != null && publicKey.keyBytes != null && publicKey.firstPart.length > 0 &&  publicKey.keyBytes.length > 0)
   {
    byte[] keyBits = publicKey.encode(false);  
    BerEncoder e2 = new BerEncoder();
    e2.writeTag(0xa1);
    e2.writeBitString(keyBits,3);
    e2.endConstructed(false);
    params.writeStream(e2); 
   }
	 
   BerEncoder format = new BerEncoder();
   format.flags = 0x30;
   format.writeInteger(0, 2);
   format.writeBytes(enc.encode()); 
   
   format.writeBytes(params.encode().data, 4);
   encoder.writeBytes(format.encode());   
 }	
	
}
