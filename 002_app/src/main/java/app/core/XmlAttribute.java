package app.core;

import arc.xml.XmlDoc;
import xpath.AttributeElement;

// an XML attribute: a name and an untyped value
public class XmlAttribute
  extends XmlNodeBase
{
  private String localName;
  private String fullName;
  private boolean readOnly;

  // the value, converted to a string on output
  Object value;

  private XmlDoc.Element parent = null;

  // constructs an attribute from a name and uninterpreted value
  public XmlAttribute(
    String name, 
    Object value)
  {
    parseName(name);
    this.value = value;
  }

  @Override
  public boolean equals(Object other)
  {
    XmlAttribute otherAtt = (XmlAttribute) other;

    if (getFullName().equals(otherAtt.getFullName()) == false) {
      return false;
    }

    if (Strings2.isEqual(getValue(), otherAtt.getValue()) == false) {
      return false;
    }

    return true;
  }

  private void parseName(
    String name)
  {
    checkWritable();

    int pos = name.indexOf(':');
    if (pos == -1) {
      localName = name;
      fullName = name;
    }
    else {
      localName = name.substring(pos+1);
      fullName = name;
    }
  }

  public XmlDoc.Element getParent() 
  {
    return parent;
  }

  @Override
  public String getFullName() 
  {
    return fullName;
  }

  @Override
  public String getLocalName()
  {
    return localName;
  }

  // get the path to this attribute, 
  // matches format used in XPath expressions
  @Override
  public String getPath() 
  {
    if (getParent() == null) {
      return "@" + getLocalName();
    }
    else {
      return getParent().getPath() + "/@" + getLocalName();
    }
  }

  // returns true if the attribute has a value.
  public boolean hasValue()
  {
    if (value == null) {
      return false;
    }

    return true;
  }

  // converts the value to a string, if present
  // null if there's no value.
  @Override
  public String getValue() 
  {
    return formatValue(null);
  }

  // formats typed value into text output
  // if format is null or formatting fails, uses toString.
  // returns null if uninitialized.
  public String formatValue(AttributeDefinition format)
  {
    if (value == null) {
      return null;
    }

    if (format == null) {
      return value.toString();
    }

    try {
      return format.getType().format(value);
    }
    catch (Throwable t) {
      return value.toString();
    }
  }

  // returns the value without having to parse it down to a string representation
  public Object getRawValue() 
  {
    return value;
  }

  public void setValue(Object value)
  {
    checkWritable();
    this.value = value;
  }

  @Override
  public String toString()
  {
    return getFullName() + "=\"" + getValue() + "\"";
  }

  // sets the owning node
  public void setParent(XmlDoc.Element value) 
  {
    parent = value;
  }

  public boolean isReadOnly()
  {
    return readOnly;
  }

  private void checkWritable()
  {
    if (readOnly) {
      throw new XmlDoc.ExReadOnly(this);
    }
  }

  // the names the 001 code calls the getters by
  public String getName()
  {
    return getFullName();
  }

  public String getQualifiedName()
  {
    return getFullName();
  }

  public String getText()
  {
    return getValue();
  }

  public Object getValue2()
  {
    return getRawValue();
  }

  // formats the value with the type of the attribute's definition, if any
  public String format(AttributeElement def)
  {
    if (value == null) {
      return null;
    }
    if (def == null) {
      return value.toString();
    }
    try {
      return def.getType().format(value);
    }
    catch (Throwable t) {
      return value.toString();
    }
  }
}
