/*
 * Defines an attribute node that occurs at most once and whose path hangs off its parent's path
 * with an @ prefix.
 */
package app.core;

import arc.dtype.DataType;

public class AttributeDefinition extends DefinitionNode
{

  public AttributeDefinition(String name, DataType type, String description,
      int minOccurs)
  {
    super(name, type, description, minOccurs, 1);

    // The superclass has already stored minOccurs, but any value outside 0 or 1 still makes
    // construction fail.
    if (!(minOccurs >= 0 && minOccurs <= 1))
      throw new IllegalArgumentException("Min occurs must be in the " +
          "range [0,1]");
  }

  @Override
  public String getPath()
  {
    // Needs a parent set through setParent; for parent path /a and name id this gives /a/@id.
    return getParent().getPath() + "/@" + getName();
  }

} /* AttributeDefinition */


/* end of file */
