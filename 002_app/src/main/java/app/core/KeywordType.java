package app.core;

import arc.dtype.DataType;

public
class KeywordType
  extends
    DataType
{

  /**
   * Construct a keyword type with default parameters
   */
  public KeywordType() {}

  /**
   * Does this represent the same type as is specified by the
   * given {@link DataType} reference?
   */
  public boolean sameAs( DataType t ) {
    if ( !super.sameAs( t ) ) {
      return false;
    }
    return true;
  }

  /**
   * Get the type identifier
   */
  public int typeId() {
    return 17;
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
    return "keyword";
  }

  /**
   * Render a description of this data type
   */
  public String describe() {
    String s;
    if ( dictionary == null ) {
      s = "a keyword";
    } else {
      s = "a term contained in the dictionary " + dictionary.getName();
    }
    return s;
  }

  /**
   * Return true if the given string is a valid representation of
   * this data type.
   */
  public boolean isValid( String value )
  {
    if ( value == null ) {
      return false;
    }
    if ( dictionary != null ) {
      try {
        if ( !dictionary.matcher().matches( value ) ) {
          return true;
        }
      } catch( Throwable exc ) {
        return false;
      }
    }
    return true;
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
   * Format the given value as a string
   */
  public String format( Object value ) {
    return value.toString();
  }

  /**
   * Get the Java class to use for a variable of this type, to
   * be presented to the user as a java.lang.Class.
   */
  public Class javaType() {
    return null;
  }

  public static final KeywordType
                DEFAULT = new KeywordType();

  private TermDictionary
                dictionary = null;
}
