package xpath;

public class NotCondition
  implements Condition2
{
  private Condition2 inner;

  public NotCondition(Condition2 inner)
  {
    this.inner = inner;
  }

  @Override
  public boolean matches(XmlElement element, int index)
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
