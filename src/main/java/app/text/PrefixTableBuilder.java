package app.text;

public class PrefixTableBuilder
{
	//Decoding tree built from the Huffman codes and their symbols:
	//a 1 in a code goes right, anything else goes left, and the node
	//reached at the end of a code holds its symbol.
	public TreeNode root = new TreeNode( null, null, null );
	
	public PrefixTableBuilder()
	{
		buildTable();
	}
	

	public final void buildTable()
	{
		for(int i = 0; i < HuffmanEncoder.codes.size(); i++)
		{
			byte[] code = (byte[]) HuffmanEncoder.codes.get(i);
			char symbol = (Character) HuffmanEncoder.alphabet.get(i);
			TreeNode current = root;
			for(int j = 0; j < code.length; j++)
			{
				byte branch = code[j];
				if(branch != 1)
				{
					if(current.left == null)
					{
						current.left = new TreeNode(current, null, null);
					}
					current = current.left;
				}
				else
				{
					if(current.right == null)
					{
						current.right = new TreeNode(current, null, null);
					}
					current = current.right;
				}
			}
			current.symbol = symbol;
		}
	}
}
