package xpath;

/**
 * Generalized filter of objects.
 *
 */
public interface ObjectFilter {

    public boolean test(Object value);
}
