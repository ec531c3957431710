/*
 * Binary tree node carrying a char symbol; new nodes start with no children.
 */
package app.text;

public class TreeNode {

    public TreeNode(TreeNode left, TreeNode right, TreeNode parent) {
        this.left = null;
        this.right = null;
    }

    public char symbol;

    public TreeNode left;

    public TreeNode right;
}
