package xpath;

/**
 * The name 001 uses for app.core.ListUtils.
 */
public class ListUtils extends app.core.ListUtils
{
}
