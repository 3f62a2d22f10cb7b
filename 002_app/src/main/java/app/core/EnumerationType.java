package app.core;

import arc.dtype.DataType;

/**
 * Enumeration type: A set of string values
 */
public class EnumerationType
  extends
    DataType
{
  public EnumerationType() {
    values = null;
    caseSensitive = false;
  }
  /**
   * Does this represent the same type as is specified by the
   * given {@link DataType} reference?
   */
  public boolean sameAs( DataType t ) {
    if ( !super.sameAs( t ) ) {
      return false;
    }
    EnumerationType g = (EnumerationType)t;
    if ( this.caseSensitive != g.caseSensitive ) {
      return false;
    }
    if ( this.values == null && g.values != null ) {
      return false;
    }
    if ( this.values != null && g.values == null ) {
      return false;
    }
    if ( this.values != null ) {
      if ( this.values.length != g.values.length ) {
        return false;
      }
      for( int i=0; i<this.values.length; ++i ) {
        if ( ! this.values[i].sameAs( g.values[i] ) ) {
          return false;
        }
      }
    }
    if ( !Base.equal( this.dictionary, g.dictionary ) ) {
      return false;
    }
    return true;
  }
  /**
   * Get the type identifier
   */
  public int typeId() {
    return 5;
  }
  /**
   * Get the type name
   */
  public String getTypeName() {
    return typeName();
  }
  /**
   * Get the type name
   */
  public static String typeName() {
    return "enumeration";
  }
  /**
   * Render a description of this data type
   */
  public String describe() {
    if ( dictionary == null ) {
      String s = "one of [";
      for( int i=0; values != null && i<values.length; ++i ) {
        if ( i != 0 ) {
          s += ", ";
        }
        s += values[i];
      }
      s += "]";
      return s;
    }
    return "a term contained in the dictionary " + dictionary.getName();
  }
  /**
   * Format the given value as a string
   */
  public String format( Object value ) {
    return value.toString();
  }
  /**
   * Return true if the given string is a valid representation of
   * this data type.
   */
  public boolean isValid( String value ) {
    if ( value == null ) {
      return false;
    }
    if ( dictionary != null ) {
      try {
        if ( !dictionary.matcher().matches( value ) ) {
          return false;
        }
      } catch( Throwable exc ) {
        return false;
      }
      return true;
    }
    for( int i=0; values != null && i<values.length; ++i ) {
      EnumerationValue h = values[i];
      if ( caseSensitive ) {
        if ( h.getValue().equals( value ) ) {
          return true;
        }
      } else if ( h.getValue().equalsIgnoreCase( value ) ) {
        return true;
      }
    }
    return false;
  }
  /**
   * Convert the given object to a valid internal representation. If
   * the object cannot be converted, throw an exception. The returned
   * object should be cast to the Java classes specified in the {@link
   * #javaType} property.
   * @param s a Java object representing a value of this type
   * @exception Exception if the argument is not valid
   * @return an object representing this field value
   */
  public Object parse( Object s ) {
    return s;
  }
  /**
   * Resolve the given value using the given resolver name
   */
  public Object resolve( Object value, String resolver ) {
    if ( dictionary == null ) {
      return value;
    }
    if ( resolver == null || resolver.equals("") ) {
      return value;
    }
    TermMatcher matcher = dictionary.matcher();
    if ( !matcher.hasExpansion( resolver ) ) {
      return value;
    }
    String resolved =
      matcher.expand( value.toString(), resolver, null );
    if ( resolved == null ) {
      return value;
    }
    return resolved;
  }

  /**
   * Get the Java class to use for a variable of this type, to
   * be presented to the user as a java.lang.Class.
   */
  public Class javaType() {
    return null;
  }

  private EnumerationValue[]
                values = null;
  private boolean
                caseSensitive = true;
  private TermDictionary
                dictionary = null;
}

/*

Name: 

  Enumeration

Description:

  An enumeration is a data type that is constrained to a given,
  pre-defined set of string values.

Properties:

  The format of an Enumeration data item is defined using the following properties:
  
  values

    A set of EnumerationValue objects defining the set of values supported
    by this enumeration.

  caseSensitive 

    A boolean flag which indicates whether the string values are case-sensitive.
    If this is false, then the strings are compared without regard to case.

  dictionary

    A keyword dictionary, which is used to define the possible
    values of this enumerated type. If this is specified, it is used
    in place of the above "values" property.

*/
