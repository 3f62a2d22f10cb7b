/*
 * Matches when any predicate in the list matches, tried in order and stopping at the first
 * success; an empty list matches nothing.
 */
package app.core;

import arc.xml.XmlDoc;

import java.util.List;

public class OrPredicate
  implements Predicate
{
  private List conditions;

  public OrPredicate(List conditions)
  {
    this.conditions = conditions;
  }

  @Override
  public boolean matches(XmlDoc.Element element, int index)
  {
    for (int i = 0; i < conditions.size(); i++)
    {
      Predicate c = (Predicate)conditions.get(i);
      if (c.matches(element,index))
        return true;
    }

    return false;
  }
  
  @Override
  public boolean isIndexed()
  {
    // Reports index use if any member uses it.
    for (Predicate c : (List<Predicate>)conditions)
    {
      if (c.isIndexed())
        return true;
    }
    return false;
  }
}
