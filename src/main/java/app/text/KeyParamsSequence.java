/*
 * Encodes and decodes a structure tagged 0x30 that holds a version integer followed by a
 * private-key byte field.
 */
package app.text;

public class KeyParamsSequence extends BaseCodec
{
  public BigEndianInt privateKeyVersion = new BigEndianInt();	
	
  public ByteArrayRecord privateKey = new ByteArrayRecord();
	
  public KeyParamsSequence()
  {
    offset = 0x30;		  
  }
	
  @Override
  public void writeTo(BitWriter encoder)
  {
   // The members go into a separate writer first, so that their encoding is emitted as one unit
   // under the tag held in offset.
   BitWriter enc = new BitWriter();
   enc.writeInteger(privateKeyVersion.value, privateKeyVersion.offset);
   privateKey.writeTo(enc);
   enc.flags = offset;
   encoder.writeBytes(enc.encode());
  }

  @Override
  public int readContent(byte[] data, int pos)
  {
    // Each field is read only after the previous one completes; otherwise the position reached so
    // far is returned without finishing the content.
    int next = privateKeyVersion.readValue(data, pos);
    if (privateKeyVersion.complete)
    {
      next = privateKey.readValue(data, next);
      if (privateKey.complete)
      {
        return finishContent(data, next);
      }
    }
    return next;
  }
 
	
}
