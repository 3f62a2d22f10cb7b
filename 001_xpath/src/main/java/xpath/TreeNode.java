/*
 * Tree node linked upward through parent, carrying offsets, a depth and a label, which toString
 * returns.
 */
package xpath;

public class TreeNode {
	
	
	public int startOffset;
	
	public int endOffset;
	public int depth;
	public String label;
	
	public TreeNode parent;
	
	@Override
	public String toString(){
		return this.label; 
	}
}
