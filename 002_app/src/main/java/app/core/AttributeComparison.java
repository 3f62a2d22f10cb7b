package app.core;

import arc.xml.XmlDoc;

import java.util.List;

public class AttributeComparison
  implements Predicate
{
  private String attrName;
  private int operator;
  private Object value;

  public AttributeComparison(String attrName, int operator, Object value)
  {
    this.attrName = attrName;
    this.operator = operator;
    this.value = value;
  }

  public String getAttrName()
  {
    return attrName;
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
    if (getAttrName().equals("*"))
    {
      // We want to match any attribute
      List attributes = element.getAttributes();
      if (attributes == null)
        return false;

      // We have to match against all, until we find a match for us
      for (int i = 0; i < attributes.size(); i++)
      {
        XmlAttribute attr = (XmlAttribute)attributes.get(i);
        if (matchesAttribute(attr))
          return true;
      }

      return false;
    }
    else
    {
      // Get the specified attribute
      XmlAttribute attr = element.getAttribute(attrName);
      if (attr == null)
        return false;

      return matchesAttribute(attr);
    }
  }

  private boolean matchesAttribute(XmlAttribute attr)
  {
    // Operator 1 tests for equality, operator 2 for inequality, operator 3 (a bare name) for presence.
    switch (operator)
    {
    case 1:
      return matchesValue(value, attr.getValue());
    case 2:
      return !matchesValue(value, attr.getValue());
    case 3:
      return true;
    default:
      return false;
    }
  }

  /** Whether the text is the value: numbers compare by value ("5.0" is 5), the rest as text. */
  static boolean matchesValue(Object value, String text)
  {
    if (value instanceof Number)
    {
      try
      {
        return Double.parseDouble(text.trim()) == ((Number)value).doubleValue();
      }
      catch (NumberFormatException e)
      {
        return false;
      }
    }
    return text.equals(value.toString());
  }

  @Override
  public boolean isIndexed()
  {
    return false;
  }

}
