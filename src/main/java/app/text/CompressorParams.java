/*
 * Sets the parent digest to 512 output bits with a rate of 136.
 */
package app.text;

public class CompressorParams extends Sha3Digest
{
	public CompressorParams()
	{
		digestBits = 512;
		rate = 136;
	}
}
