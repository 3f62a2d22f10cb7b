package xpath;

/**
 * A node of data that a {@link DataVisitor} visits (none of its operations are called yet).
 */
public interface DataNode
{
}
