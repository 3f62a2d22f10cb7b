/*
 * Base for definition nodes, each holding a name, a data type, documentation, occurrence bounds,
 * an optional value constraint and optional special-value patterns, while subclasses supply the
 * path. Incoming strings go through isSpecialValue first: parseValue and isValidValue both let a
 * matching special value skip the data type. equals compares paths, which depend on the parent
 * given through setParent, while isEquivalent compares the definition's content field by field.
 */
package app.core;

import xpath.CaseInsensitiveKey;
import xpath.Flags;
import xpath.NamePair;

import java.text.ParseException;
import java.util.Iterator;
import java.util.List;
import arc.dtype.DataType;

public abstract class DefinitionNode
{

  public DefinitionNode(String name, DataType type, String description,
      int minOccurs, int maxOccurs)
  {
    m_parent = null;
    m_name = name;
    m_type = type;
    m_documentation = description;
    m_value = null;
    m_minOccurs = minOccurs;
    m_maxOccurs = maxOccurs;
    m_validating = true;
    m_constraint = null;
    m_defaultConstraint = null;
    m_active = true;
  }

  /**
   * Compares the class, name, documentation, flags, value, occurrence bounds, constraint,
   * annotation and special values; parent, validating and active are not compared. The type check
   * runs one way only, asking whether this node's type accepts p's.
   */
  public boolean isEquivalent(DefinitionNode p)
  {
    if (!this.getClass().equals(p.getClass()))
      return false;
    if (!getName().equals(p.getName()))
      return false;
    if (!getType().accepts(p.getType()))
      return false;
    if (!Strings2.equal(getDocumentation(), p.getDocumentation()))
      return false;
    if (m_flags != p.m_flags)
      return false;
    if (!Strings2.equal(m_value, p.m_value))
      return false;
    if (m_minOccurs != p.m_minOccurs)
      return false;
    if (m_maxOccurs != p.m_maxOccurs)
      return false;
    // Two null constraints count as equal; one null and one set count as different.
    if (m_constraint != null) {
      if (p.m_constraint == null)
        return false;
      if (!m_constraint.equals(p.m_constraint))
        return false;
    } else {
      if (p.m_constraint != null)
        return false;
    }
    if (!Strings2.equal(m_annotation, p.m_annotation))
      return false;
    if (!ListUtils.equalElements(m_specialValues, p.m_specialValues))
      return false;
    return true;
  }

  public boolean hasSameName(DefinitionNode p)
  {
    if (!getName().equals(p.getName()))
      return false;
    return true;
  }

  public String getName()
  {
    return m_name;
  }

  public DefinitionNode getParent()
  {
    return m_parent;
  }

  public DataType getType()
  {
    return m_type;
  }

  /**
   * Each NamePair in m_specialValues is tried in list order, and the first match returns true.
   */
  public boolean isSpecialValue(String value)
  {
    // If there are no special values, then it can't be one.
    if (m_specialValues == null)
      return false;

    // Go through the pattern list and see if the value matches
    // one of the patterns.
    NamePair p;
    for (Iterator i = m_specialValues.iterator(); i.hasNext();) {
      p = (NamePair) i.next();
      if (p.matches(value))
        return true;
    }

    return false;
  }

  public abstract String getPath();

  public String getDocumentation()
  {
    return m_documentation;
  }

  public int getMinOccurs()
  {
    return m_minOccurs;
  }

  public int getMaxOccurs()
  {
    return m_maxOccurs;
  }

  public ValueConstraint getConstraint()
  {
    return m_constraint;
  }

  /**
   * Callers get either a CaseInsensitiveKey for a special value or whatever the data type parses.
   */
  public Object parseValue(String value)
    throws ParseException
  {
    // Special values are kept as they are.
    if (isSpecialValue(value))
      return new CaseInsensitiveKey(value);
    return m_type.parse(value);
  }

  @Override
  public String toString()
  {
    return getName();
  }

  /**
   * When validating is off every value passes. Otherwise a special value passes before the type
   * check. Only a constant constraint (kind 2) is compared: constraint "5" with value "5" coerces
   * both, and they match when equals holds or when both coerce to null.
   */
  public boolean isValidValue(String value)
  {
    if (isValidating()) {
      if (isSpecialValue(value))
        return true;

      if (!m_type.isValid(value))
        return false;

      // Check the constraint value (2 is a constant value).
      if (getConstraint() != null) {
        // Other constraint kinds are not checked here.
        if (getConstraint().getType() == 2) {

          try {
            // Parse the value and the constraint
            Object o1 = m_type.coerce(value);
            Object o2 = m_type.coerce(getConstraint().getValue());

            // Compare the two values
            if (o1 == null)
              if (o2 == null)
                return true;
              else
                return false;
            else if (o2 == null)
              return false;

            // Compare them as equals.
            return o1.equals(o2);
          } catch (Throwable t) {
            // Any failure while coercing marks the value invalid instead of propagating.
            return false;
          }
        }
      }
    }

    return true;
  }

  /**
   * Builds on the type's own description, adding the constant constraint and the joined special
   * values when present.
   */
  public String getDescription()
  {
    if (m_type == null)
      return "no value";

    String s = m_type.getDescription();
    if (getConstraint() != null) {
      if (getConstraint().getType() == 2) {
        s += ": constrained to a constant value of: " +
             getConstraint().getValue();
      }
    }
    if (ListUtils.isNotEmpty(m_specialValues)) {
      s += ", or a special value: " + Strings2.join(m_specialValues);
    }
    return s;
  }

  /**
   * Equality rests on getPath alone, so the argument must be a DefinitionNode whose path can be
   * built.
   */
  @Override
  public boolean equals(Object o)
  {
    DefinitionNode p = (DefinitionNode) o;
    return getPath().equals(p.getPath());
  }

  public boolean isNillable()
  {
    return Flags.isSet(m_flags, 8);
  }

  /**
   * The only place the parent is assigned; subclass getPath implementations read it.
   */
  protected void setParent(DefinitionNode parent)
  {
    m_parent = parent;
  }

  protected boolean isValidating()
  {
    return m_validating;
  }

  /**
   * Stays null until setParent is called.
   */
  private DefinitionNode m_parent;
  private String m_name;
  private DataType m_type;
  private String m_documentation;
  private String m_value;
  private int m_minOccurs;
  private int m_maxOccurs;
  private boolean m_validating;
  private ValueConstraint m_constraint;
  private ValueConstraint m_defaultConstraint;
  private boolean m_active;
  private String m_annotation;
  /**
   * Holds NamePair patterns; null means no special values.
   */
  private List m_specialValues;
  /**
   * Starts at 0x0c; isNillable reads it and isEquivalent compares the whole byte.
   */
  private byte m_flags = (byte)0x0c;

} /* DefinitionNode */


/* end of file */
