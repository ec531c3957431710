/*
 * Runs a triple DES variant over 8-byte blocks with three key schedules. A 24-byte key supplies
 * three distinct schedules, and any other length reuses the first schedule as the third.
 */
package app.text;

public class DesEdeEngine extends FeedbackMode
{

 public int[] key1;
 public int[] key2;
 public int[] key3;
 
 public DesEdeEngine(byte[] key, byte[] iv, int m1, int m2, int m3)
 {

	super(iv, 8,8,m1, m2, m3);
	key1 = new int[32];
	key2 = new int[32];
	key3 = new int[32];
	CipherModeB.loadKey(key, 0, key1);
	CipherModeB.loadKey(key, 8, key2);
	if (key.length == 24)
	{
    key3 = new int[32];
	CipherModeB.loadKey(key, 16, key3);
    }
	else
	{
	 // two-key variant: the third key is the first one
	 key3 = key1;	
	}
	 
	initialized = true;
 }

 @Override
 public void cipherBlock()
 {
	
  // Modes 3, 4 and 6 hand the whole block to CipherSpec3 with all three schedules; every other
  // mode takes the inline path below.
  if (mode == 3 || mode == 4 || mode == 6)
  {
   CipherSpec3.transformWords(workBlock, key1, key2, key3);
   return;	  
  }
  
  byte[] data = workBlock;
  int p = 0;
  int[] w1 = new int[2];

  // read the block as two little-endian words
  for (int i=0;i<2;i++)
  {
   // Example: bytes 01 02 03 04 become the word 0x04030201; masking each shifted byte stops sign
   // extension from negative bytes.
   w1[i] = (data[p++] & 0xFF) | ((data[p++] << 8) & 0xFF00) | ((data[p++] << 16) & 0xFF0000) | ((data[p++] << 24) & 0xFF000000);
  }

  // Decrypting with key3, encrypting with key2, then decrypting with key1 undoes an encrypt-key1,
  // decrypt-key2, encrypt-key3 sequence.
  CipherModeB.desDecrypt(w1, key3);
  CipherModeB.desEncrypt(w1, key2);
  CipherModeB.desDecrypt(w1, key1);
  p = 0;

  // The words are written back little-endian into workBlock in place.
  for (int i=0;i<2;i++)
  {
   int v = w1[i];
   data[p++] = (byte) v;	 
   data[p++] = (byte) (v >>> 8);
   data[p++] = (byte) (v >>> 16);
   data[p++] = (byte) (v>>> 24);
  }	 
 }	
}
