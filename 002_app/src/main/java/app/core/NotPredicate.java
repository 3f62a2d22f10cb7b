/*
 * Inverts another predicate's match result, while reporting index use just as the inner predicate
 * does.
 */
package app.core;

import arc.xml.XmlDoc;

public class NotPredicate
  implements Predicate
{
  private Predicate inner;

  public NotPredicate(Predicate inner)
  {
    this.inner = inner;
  }

  @Override
  public boolean matches(XmlDoc.Element element, int index)
  {
    if (inner.matches(element, index))
      return false;
    else
      return true;
  }

  @Override
  public boolean isIndexed()
  {
    return inner.isIndexed();
  }
}
