/*
 * Base of path steps, holding only the name the step was built with.
 */
package app.core;

public class Step
{
  private String name;

  public Step(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

}
