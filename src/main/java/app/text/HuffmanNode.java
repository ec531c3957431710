/*
 * Binary tree node where each leaf carries a weight and a byte index, and each inner node sums its
 * children's weights. writeCodes stores the starting code plus the leaf's depth for each leaf.
 */
package app.text;

public class HuffmanNode
{
	public int weight;
	public int byteIndex;
	public HuffmanNode left;
	public HuffmanNode right;

	public HuffmanNode( int weight, int byteIndex )
	{
		this.weight = weight;
		this.byteIndex = byteIndex;
		left = null;
		right = null;
	}

	public HuffmanNode( HuffmanNode left, HuffmanNode right )
	{
		this.left = left;
		this.right = right;
		this.weight = left.weight + right.weight;
		this.byteIndex = -1;
	}

	public void writeCodes( byte[] codeArray, int code )
	{
		if ( left == null )
		{
			codeArray[byteIndex] = (byte) code;
		}
		else
		{
			// Each level adds one, so starting from 0 a grandchild leaf stores 2.
			int nextCode = code + 1;
			left.writeCodes( codeArray, nextCode );
			right.writeCodes( codeArray, nextCode );
		}

	}
}
