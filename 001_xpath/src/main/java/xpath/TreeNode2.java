/*
 * Plain mutable node holding depth, count, a NodeItem and a parent link.
 */
package xpath;

public final class TreeNode2 {
	
	public int depth;
    public int count;
    
    public NodeItem item;
    public TreeNode2 parent;
}
