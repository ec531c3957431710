/*
 * Declares a block transform that is configured with key parameters, an IV and a direction, takes
 * data through update, and can be reset or finished.
 */
package app.text;

public interface BlockTransform 
{

public int update(byte[] data, int s2, int offset);		

public void setError(ProtocolException ex);


public void setEncrypt(boolean encrypt);

public void setIv(byte[] iv);

public void setParams(byte[] key, int p1, int p2, int p3, int p4);

public void reset(); 

public void finish();
}
