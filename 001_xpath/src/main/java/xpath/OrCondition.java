package xpath;

import java.util.List;

public class OrCondition
  implements Condition2
{
  private List conditions;

  public OrCondition(List conditions)
  {
    this.conditions = conditions;
  }

  @Override
  public boolean matches(XmlElement element, int index)
  {
    for (int i = 0; i < conditions.size(); i++)
    {
      Condition2 c = (Condition2)conditions.get(i);
      if (c.matches(element,index))
        return true;
    }

    return false;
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
