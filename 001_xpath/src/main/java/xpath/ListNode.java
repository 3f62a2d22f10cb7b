/*
 * Singly linked node carrying offsets, a depth and a label, which toString returns.
 */
package xpath;

public class ListNode {
	
	
	public int startOffset;
	
	public int endOffset;
	
	public int depth;
	public String label;
	
	public ListNode next;
	
	@Override
	public String toString(){
		return this.label;
	}
}
