/*
 * Holds a public key and a private key, each in its own new ByteBuilder.
 */
package app.text;

public class KeyPair2 extends BaseConfig
{
	public ByteBuilder publicKey;
	public ByteBuilder privateKey;

	public KeyPair2()
	{
		publicKey = new ByteBuilder();
		privateKey = new ByteBuilder();
	}
}
