package xpath;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class AndCondition
  implements Condition2
{
  private List conditions;

  public AndCondition(List conditions)
  {
    this.conditions = conditions;
  }

  public Collection getConditions()
  {
    return Collections.unmodifiableCollection(conditions);
  }

  @Override
  public boolean matches(XmlElement element, int index)
  {
    for (int i = 0; i < conditions.size(); i++)
    {
      Condition2 c = (Condition2)conditions.get(i);
      if (!c.matches(element,index))
        return false;
    }

    return true;
  }

  @Override
  public boolean isIndexed()
  {
    for (Condition2 c : (List<Condition2>)conditions)
    {
      if (c.isIndexed())
        return true;
    }
    return false;
  }
}
