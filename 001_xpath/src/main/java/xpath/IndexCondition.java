package xpath;

public class IndexCondition
  implements Condition2
{
  private int index;

  public IndexCondition(int index)
  {
    this.index = index;
  }

  @Override
  public boolean matches(XmlElement element, int index)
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
