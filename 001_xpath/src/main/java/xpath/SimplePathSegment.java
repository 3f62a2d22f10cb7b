/*
 * Adds nothing to PathSegment; the constructor only passes the name up.
 */
package xpath;

public class SimplePathSegment
  extends PathSegment
{
  public SimplePathSegment(String name)
  {
    super(name);
  }
}
