/*
 * Matches only when the index the caller passes equals the stored one, and always reports that it
 * uses the index.
 */
package app.core;

import arc.xml.XmlDoc;

public class IndexPredicate
  implements Predicate
{
  private int index;

  public IndexPredicate(int index)
  {
    this.index = index;
  }

  @Override
  public boolean matches(XmlDoc.Element element, int index)
  {
    if (index == this.index)
      return true;
    else
      return false;
  }

  @Override
  public boolean isIndexed()
  {
    return true;
  }
}
