/*
 * A mutable tree node with public range, depth, label and parent fields; its string form is just
 * the label.
 */
package app.core;

public class TreeNode {
    public int start;
    public int end;
    public int depth;
    public String label;
    public TreeNode parent;

    @Override
    public String toString() {
        return label;
    }
}
