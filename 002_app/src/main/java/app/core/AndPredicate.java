/*
 * Matches an element only when every predicate in the list matches it. They are tried in list
 * order with the same element and index, and the loop stops at the first failure.
 */
package app.core;

import arc.xml.XmlDoc;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class AndPredicate
  implements Predicate
{
  private List conditions;

  public AndPredicate(List conditions)
  {
    this.conditions = conditions;
  }

  public Collection getConditions()
  {
    return Collections.unmodifiableCollection(conditions);
  }

  @Override
  public boolean matches(XmlDoc.Element element, int index)
  {
    // An empty list has nothing to fail, so it matches every element.
    for (int i = 0; i < conditions.size(); i++)
    {
      Predicate c = (Predicate)conditions.get(i);
      if (!c.matches(element,index))
        return false;
    }

    return true;
  }

  @Override
  public boolean isIndexed()
  {
    // Reports index use if any member does; an empty list reports none.
    for (Predicate c : (List<Predicate>)conditions)
    {
      if (c.isIndexed())
        return true;
    }
    return false;
  }
}
