/*
 * A ByteArrayRecord that adds nothing to its parent's default construction.
 */
package app.text;

public class EmptyPacket extends ByteArrayRecord
{

	public EmptyPacket()
	{
		super();
	}
}
