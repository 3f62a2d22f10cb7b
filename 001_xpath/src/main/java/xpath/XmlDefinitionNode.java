package xpath;

import java.text.ParseException;
import java.util.Iterator;
import java.util.List;
import arc.dtype.DataType;

/**
 * Base class for definitions of the nodes of an XML document.
 */
public abstract class XmlDefinitionNode
{

// INSTANCE DATA

    private XmlDefinitionNode parent;
    private String name;
    private DataType type;
    private String defaultValue;
    private String fixedValue;
    private int minOccurs;
    private int maxOccurs;
    private boolean enabled;
    private ValueConstraint constraint;
    private ValueConstraint alternateConstraint;
    private boolean nillable;
    private String documentation;

    private List specialValues;

    private byte flags = 12;

// CONSTRUCTOR

    /**
     * Instantiate a new definition with the given name and data type,
     * default value and "occurs".
     *
     * @param name          Name/tag of new definition.
     * @param type          Data type of the elements matching this definition.
     * @param defaultValue  Default value.
     * @param minOccurs     Minimum occurrences of instances of this definition.
     * @param maxOccurs     Maximum occurrences of instances of this definition.
     */
    public XmlDefinitionNode (String name, DataType type, String defaultValue, int minOccurs, int maxOccurs)
    {
        this.parent = null;
        this.name = name;
        this.type = type;
        this.defaultValue = defaultValue;
        this.fixedValue = null;
        this.minOccurs = minOccurs;
        this.maxOccurs = maxOccurs;
        this.enabled = true;
        this.constraint = null;
        this.alternateConstraint = null;
        this.nillable = true;
    }

    /**
     * Return true if the given node can be thought of as equivalent to
     * this one. This method compares the class, name, type, default value,
     * flags, fixed value, min and max occurs, constraint, documentation and
     * special values of the given node to this one's.
     */
    public boolean isEquivalentTo (XmlDefinitionNode node)
    {
        if (!this.getClass().equals (node.getClass ()))
            return false;

        return
            this.getName ().equals (node.getName ())
            &&
            this.getType ().isOfType (node.getType ())
            &&
            StringUtils2.equalsNullSafe (this.getDefaultValue (), node.getDefaultValue ())

            && (this.flags == node.flags)

            && StringUtils2.equalsNullSafe (this.fixedValue, node.fixedValue)

            && (this.minOccurs == node.minOccurs)
            && (this.maxOccurs == node.maxOccurs)

            && ((this.constraint != null) ? (node.constraint == null ? false : this.constraint.equals (node.constraint))
                                          : (node.constraint != null ? false : true))

            && StringUtils2.equalsNullSafe (this.documentation, node.documentation)

            && ListUtils.equalLists (this.specialValues, node.specialValues)
            ;
    }

    /**
     * Return true if <code>node</code> has the same name as this node.
     */
    public boolean hasSameName (XmlDefinitionNode node)
    {
        if (!this.getName ().equals (node.getName ()))
            return false;
        else
            return true;
    }

// GETTERS

    /**
     * Return the parent Definition.
     */
    public XmlDefinitionNode getParent ()
    {
        return this.parent;
    }

    /**
     * Return the name of this definition.
     */
    public String getName ()
    {
        return this.name;
    }

    /**
     * Return the data type of elements matching this definition.
     */
    public DataType getType ()
    {
        return this.type;
    }

    /**
     * Returns whether the given value matches any of the special values
     * listed for this element.
     * @return <b>true</b> if the given value matches any of the special
     * values listed for this element.
     */
    public boolean matchesSpecialValue (String value)
    {
        if (this.specialValues == null)
            return false;
        for (Iterator it = this.specialValues.iterator (); it.hasNext ();)
          {
            NamePair
                pair = (NamePair) it.next ();
            if (pair.matchesName (value))
                return true;
          }
        return false;
    }

    /**
     * Return the xpath from the doc root to this node.
     */
    public abstract String getPath ();

    /**
     * Return a default value for this definition.
     */
    public String getDefaultValue ()
    {
        return this.defaultValue;
    }

    /**
     * Return the minimum allowable occurrences of this definition.
     */
    public int getMinOccurs ()
    {
        return this.minOccurs;
    }

    /**
     * Return the maximum allowable occurrences of this definition.
     */
    public int getMaxOccurs ()
    {
        return this.maxOccurs;
    }

    /**
     * Return the constraint applied to this definition.
     */
    public ValueConstraint getConstraint ()
    {
        return this.constraint;
    }

    public Object parseValue (String value)
        throws ParseException
    {
        if (matchesSpecialValue (value))
            return new CaseInsensitiveKey (value);
        else
            return this.type.parse (value);
    }

    /**
     * Returns the name of this definition.
     */
    @Override
    public String toString ()
    {
        return this.getName();
    }

// BOOLEAN TESTING

    /**
     * Return true if <b><code>value</code></b> is valid for this node.
     * <p>
     * A disabled definition accepts every value; otherwise the value must be
     * a special value, or be valid for the type and match a constant value
     * constraint, if any.
     */
    public boolean isValidValue (String value)
    {
      if (this.isEnabled ())
        {
          if (this.matchesSpecialValue (value))
              return true;
            if (!this.type.isValid (value))
                return false;
            // constraint type 2: constant value
            if ((this.getConstraint() != null) && (this.getConstraint().getType() == 2))
              {
                try
                  {
                    Object
                        value1 = this.type.convert (value);
                    Object
                        value2 = this.type.convert (this.getConstraint().getValue());

                    if (value1 == null)
                      {
                        if (value2 != null)
                            return false;
                      }
                    else if (value2 == null)
                        return false;

                    return value1.equals(value2);
                  }
                catch (Throwable t)
                  {
                    return false;
                  }
              }
        }

        return true;
    }

    /**
     * Return a description of the values expected for this node.
     */
    public String getExpectedDescription ()
    {
        if (this.type == null)
            return "no value";

        String d = this.type.getDescription ();
        if ((this.getConstraint() != null) && (this.getConstraint().getType() == 2))
            d += ": constrained to a constant value of: " + this.getConstraint().getValue();
        if (ListUtils.isNotEmpty(this.specialValues))
            d += ", or a special value: " + StringUtils2.collectionToString (this.specialValues);

        return d;
    }

    /**
     * Two definitions are equal if they have the same path.
     */
    @Override
    public boolean equals (Object o)
    {
        if (!(o instanceof XmlDefinitionNode))
            return false;
        XmlDefinitionNode node = (XmlDefinitionNode) o;
        return this.getPath ().equals (node.getPath ());
    }

    @Override
    public int hashCode ()
    {
        return this.getPath ().hashCode ();
    }

    /**
     * Return true if this definition is flagged as required.
     */
    public boolean isRequired ()
    {
        return Flags.hasFlag (flags, 8);
    }

// IMPLEMENTATION

    /**
     * Set the parent Definition.
     */
    protected void setParent (XmlDefinitionNode parent)
    {
        this.parent = parent;
    }

    protected boolean isEnabled ()
    {
        return this.enabled;
    }

}
