package app.core;

public class AttributeStep
  extends Step
{
  public AttributeStep(String name)
  {
    super(name);
  }
}
