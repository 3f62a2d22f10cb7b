package xpath;

public class PathSegment
{
  private String name;

  public PathSegment(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

}
