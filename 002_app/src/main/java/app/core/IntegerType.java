package app.core;

import arc.dtype.DataType;

/**
 * Defines a 32-bit signed integer data type
 */
public class IntegerType extends DataType
{
  public static final IntegerType
                ANY = new IntegerType();

  public static final IntegerType
                NON_NEGATIVE = new IntegerType( 0, Integer.MAX_VALUE );

  public static final IntegerType
                POSITIVE = new IntegerType( 1, Integer.MAX_VALUE );

  public static final IntegerType
                NEGATIVE = new IntegerType( Integer.MIN_VALUE, -1 );

  /**
   * Constructor: Integer with unlimited range
   */
  public IntegerType() {
    min = Integer.MIN_VALUE;
    max = Integer.MAX_VALUE;
    radix = 10;
  }
  /**
   * Constructor: Integer in a restricted range
   */
  public IntegerType(int min,int max) {
    this.min = min;
    this.max = max;
    radix = 10;
  }
  /**
   * Constructor: Integer in a restricted range
   */
  public IntegerType(int min,int max,int radix) {
    this.min = min;
    this.max = max;
    this.radix = radix;
  }
  /**
   * Does this represent the same type as is specified by the
   * given {@link DataType} reference?
   */
  public boolean sameAs( DataType t ) {
    if ( !super.sameAs( t ) ) {
      return false;
    }
    IntegerType i = (IntegerType)t;
    if ( this.min != i.min ) {
      return false;
    }
    if ( this.max != i.max ) {
      return false;
    }
    if ( this.radix != i.radix ) {
      return false;
    }
    return true;
  }
  public int typeId() {
    return 10;
  }
  public String getTypeName() {
    return typeName();
  }
  public static String typeName() {
    return "integer";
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
    try {
      int i = IntegerType.parseInt( value );
      if ( i < min || i > max ) {
        return false;
      }
    } catch( Throwable exc ) {
      return false;
    }
    return true;
  }
  /**
   * Convert the given object to a valid internal representation. If
   * the object cannot be converted, throw an exception. The returned
   * object should be cast to the Java classes specified in the {@link
   * #javaType} property.
   * @param vstring a Java object representing a value of this type
   * @exception Exception if the argument is not valid
   * @return an object representing this field value
   */
  public Object parse(Object vstring)
  {
    if ( vstring instanceof Integer ) {
      return vstring;
    }
    return
      new Integer(
        IntegerType.parseInt( vstring.toString() )
      );
  }
  /**
   * Render a description of this data type
   */
  public String describe() {
    return
      "Integer number (base " + radix + ") in " +
      "the range [" +
      IntegerType.formatInt(min,radix) +
      "," +
      IntegerType.formatInt(max,radix) +
      "]";
  }
  /**
   * Convert the given string to an integer.
   * Throws an exception if the given string is not a valid number.
   */
  public static int parseInt( String s ) {
    try {
      if( s == null ) {
        throw new Exception(
          "Null value cannot be converted to an integer."
        );
      }
      s = s.trim();
      if ( s.equalsIgnoreCase("-infinity") ) {
        return Integer.MIN_VALUE;
      } else if (
        s.equalsIgnoreCase("infinity")
      ) {
        return Integer.MAX_VALUE;
      } else {
        return Integer.parseInt( s );
      }
    } catch( Throwable exc ) {
      throw rethrow(exc);
    }
  }
  /**
   * Format the given value as a string in the current number base
   */
  public String format( Object value ) {
    if ( value instanceof String ) {
      return (String)value;
    }
    return formatInt( ((Number)value).intValue(), radix );
  }
  /**
   * Format the given integer as a string in the given number base
   */
  public static String formatInt( int i, int radix ) {
    if ( i == Integer.MIN_VALUE ) {
      return "-infinity";
    }
    if ( i == Integer.MAX_VALUE ) {
      return "infinity";
    }
    String s = Integer.toString( i, radix );
    if ( radix != 10 ) {
      s = s.toUpperCase();
    }
    return s;
  }
  /**
   * Get the Java class to use for a variable of this type, to
   * be presented to the user as a java.lang.Class.
   */
  public Class javaType() {
    return Integer.class;
  }

  /**
   * Throws the given throwable without requiring it to be declared.
   */
  private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T {
    throw (T)thrown;
  }

  private int
                min,
                max,
                radix;
}
