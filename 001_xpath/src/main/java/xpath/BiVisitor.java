package xpath;

/**
 * <p>Bivisitor which has no return value</p>
 */
public interface BiVisitor
{
    public void visit (Object a, Object b);
}
