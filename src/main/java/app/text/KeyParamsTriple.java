/*
 * Encodes and decodes a structure tagged 0x30 that holds a version, a private key and a public
 * key, in that order.
 */
package app.text;

public 	class KeyParamsTriple extends BaseCodec
{
  public ThreeStageCodec version = new ThreeStageCodec();
  public DefaultCodec privateKey = new DefaultCodec();
  public EncoderStep publicKey = new EncoderStep();
	
  public KeyParamsTriple()
  {
    offset = 0x30;	  
  }
	
  @Override
  public void writeTo(BitWriter encoder)
  {
   // The members are encoded into their own writer, so that their content is emitted as one unit
   // under the tag held in offset.
   BitWriter enc = new BitWriter();
   version.writeTo(enc);
   privateKey.writeTo(enc);
   publicKey.writeTo(enc);
   enc.flags = offset;
   encoder.writeBytes(enc.encode());
  }

  @Override
  public int readContent(byte[] data, int pos)
  {
   // Reading stops at the first incomplete field and returns its position; finishContent runs only
   // after all three fields complete.
   int next = version.readValue(data, pos);
     if (version.complete)
     {
      next = privateKey.readValue(data, next);
      if (privateKey.complete)
      {
       next = publicKey.readValue(data, next); 
       if (publicKey.complete)
       {
        return finishContent(data, next);
       } 
      }
     }
   return next;	  
  }
 	
	
}
