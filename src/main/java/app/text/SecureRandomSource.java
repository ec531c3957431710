/*
 * Fills byte arrays from one of two lazily created, class-wide SecureRandom instances obtained
 * through createInstance, which turns any lookup failure into a ProtocolException. process uses
 * the default instance when the upper-cased algorithm equals a fixed name, and the seeded instance
 * otherwise. randomBytes always uses the default instance.
 */
package app.text;

import java.security.SecureRandom;

public class SecureRandomSource extends ByteProcessor
{
	public static SecureRandom seededRandom, defaultRandom; // lazy-loading statics
	public byte [] seed = null;
	public String algorithm;
	
	public SecureRandomSource(String algorithm)
	{
		this.algorithm = algorithm.toUpperCase();
	}
	public static SecureRandom createInstance(String algorithm)
	{
		try
		{
			return SecureRandom.getInstance(algorithm, StringDecoder.unscrambleString("", 44, 6, 101));
		}
		catch (Exception e)
		{
			throw new ProtocolException(0, e.getMessage());
		}
	}
	public static byte [] randomBytes(int n)
	{
		// Whichever of randomBytes or process runs first creates the default instance, and both
		// then share it.
		if (defaultRandom == null)
			defaultRandom = createInstance(StringDecoder.unscrambleString("", 0, 10, 62));

		byte [] result = new byte [n];
		defaultRandom.nextBytes(result);
		return result;
	}
	@Override
	public void process(byte [] data)
	{
		if (algorithm.equals(StringDecoder.unscrambleString("", 17, 10, 14)))
		{
			if (defaultRandom == null)
				defaultRandom = createInstance(StringDecoder.unscrambleString("", 27, 10, 41));

			defaultRandom.nextBytes(data);
		}
		else
		{
			// The seed is applied only when the shared seeded instance is first created, so seeds
			// set on later objects do not affect it.
			if (seededRandom == null)
			{
				seededRandom = createInstance(StringDecoder.unscrambleString("", 37, 7, 10));
				if (seed != null && seed.length > 0)
					seededRandom.setSeed(seed);
			}
			seededRandom.nextBytes(data);
		}
	}
}
