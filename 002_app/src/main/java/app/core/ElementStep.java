/*
 * One path step: a name selecting elements and an optional predicate that must also hold for them.
 */
package app.core;

import arc.xml.XmlDoc;

public class ElementStep
  extends Step
{
  private Predicate condition;
  private boolean hasNamespace;

  public ElementStep(String name)
  {
    super(name);
    condition = null;
    checkNamespace(name);
  }

  public ElementStep(String name, Predicate condition)
  {
    super(name);
    this.condition = condition;
    checkNamespace(name);
  }

  public boolean isParent()
  {
    return getName().equals("..");
  }

  public Predicate getCondition()
  {
    return condition;
  }

  private void checkNamespace(String name)
  {
    // With a colon in the name, the step compares the element's full qualified name; without one,
    // it compares the element's local name.
    if (name.indexOf(':') == -1)
      hasNamespace = false;
    else
      hasNamespace = true;
  }

  public boolean matches(XmlDoc.Element element, int index)
  {
    // The name "*" skips the name test, leaving the predicate alone to decide.
    if (!getName().equals("*"))
    {
      if (hasNamespace)
      {
        // Match qualified name
        if (!element.getName().equals(getName()))
          return false;
      }
      else
      {
        // Match local name
        if (!element.getLocalName().equals(getName()))
          return false;
      }
    }

    // Got here; if there are no conditions, it's a match
    if (condition == null)
      return true;

    // Call the condition and return its response
    return condition.matches(element, index);
  }
  
  /**
   * Without a predicate, the step never depends on an element's index.
   */
  public boolean hasIndexedCondition()
  {
    if (condition == null)
      return false;
    else
      return condition.isIndexed();
  }

}
