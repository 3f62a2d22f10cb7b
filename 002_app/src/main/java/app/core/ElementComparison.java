/*
 * Matches an element by its children with the given name. The element matches when at least one
 * such child passes the test chosen by the operator code. Values are compared through
 * AttributeComparison.matchesValue, so a number such as 5 also matches the text "5.0".
 */
package app.core;

import arc.xml.XmlDoc;

import java.util.Collection;
import java.util.Iterator;

public class ElementComparison
  implements Predicate
{
  private String childName;
  private int operator;
  private Object value;

  public ElementComparison(String childName, int operator, Object value)
  {
    this.childName = childName;
    this.operator = operator;
    this.value = value;
  }

  public String getChildName()
  {
    return childName;
  }

  public int getOperator()
  {
    return operator;
  }

  public Object getValue()
  {
    return value;
  }

  @Override
  public boolean matches(XmlDoc.Element element, int index)
  {
    Collection children = element.getChildrenNamed(childName);
    // With no children of that name there is nothing to test, so no operator matches.
    if (children == null)
      return false;

    // For each child, test whether it matches
    Iterator iter = children.iterator();
    while (iter.hasNext())
    {
      XmlDoc.Element e = (XmlDoc.Element)iter.next();
      if (matchesChild(e))
        return true;
    }

    return false;
  }

  private boolean matchesChild(XmlDoc.Element e)
  {
    // Operator 3 (a bare name) tests for presence.
    if (operator == 3)
      return true;
    // Presence is checked before text, so a child without text still passes operator 3 but fails 1
    // and 2.
    if (e.getText() == null)
      return false;
    
    // Operator 1 tests for equality, operator 2 for inequality.
    switch (operator)
    {
    case 1:
      return AttributeComparison.matchesValue(value, e.getText());
    case 2:
      return !AttributeComparison.matchesValue(value, e.getText());
    default:
      return false;
    }
  }

  @Override
  public boolean isIndexed()
  {
    return false;
  }

}
