package xpath;

/**
 * The base of the expressions of arc.expression (such as {@link arc.expression.Equality}, a comparison).
 */
public abstract class Expression
{
}
