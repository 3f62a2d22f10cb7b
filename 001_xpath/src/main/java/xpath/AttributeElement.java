package xpath;

import arc.dtype.DataType;

/** Represents an attribute definition. */
public class AttributeElement
  extends XmlDefinitionNode
{
  /** Constructor 
  * @param  name the attribute name.
  * @param  type the attribute's data type.
  * @param  defaultValue the default value for the attribute.
  * @param  minOccurs the minimum number of occurrences, 0 or 1.
  */
  public AttributeElement(String name, DataType type, String defaultValue, int minOccurs)
  {
    super(name, type, defaultValue, minOccurs, 1);
    if (minOccurs < 0 || minOccurs > 1)
      throw new IllegalArgumentException("Min occurs must be in the range [0,1]");
  }

  /** Returns the path of this element, that is, the names of this element and all of its parents. */
  @Override
  public String getPath()
  {
    return getParent().getPath() + "/@" + getName();
  }
}
