package app.text;

public class CompressorParams extends Sha3Digest
{
	public CompressorParams()
	{
		outputBits = 512;
		rate = 136;
	}
}
