package xpath;

/**
 * The item that a {@link TreeNode2} holds (none of its operations are called yet).
 */
public interface NodeItem
{
}
