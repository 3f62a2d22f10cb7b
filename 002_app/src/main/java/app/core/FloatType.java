package app.core;

import java.text.DecimalFormat;
import arc.dtype.DataType;

/**
 * Defines a single-precision floating point data type
 */
public class FloatType
  extends
    DataType
{
  public static final FloatType
                ANY = new FloatType();

  public static final FloatType
                NON_NEGATIVE = new FloatType( 0.0f, Float.POSITIVE_INFINITY );

  /**
   * Constructor: Single-precision floating number with unlimited range
   */
  public FloatType() {
    min = Float.NEGATIVE_INFINITY;
    max = Float.POSITIVE_INFINITY;
  }

  /**
   * Constructor: Single-precision floating number in a restricted range
   */
  public FloatType(float min,float max) {
    this.min = min;
    this.max = max;
  }

  /**
   * Does this represent the same type as is specified by the
   * given {@link DataType} reference?
   */
  public boolean sameAs( DataType t ) {
    if ( !super.sameAs( t ) ) {
      return false;
    }
    FloatType i = (FloatType)t;
    if ( this.min != i.min ) {
      return false;
    }
    if ( this.max != i.max ) {
      return false;
    }
    return true;
  }

  /**
   * Get the type identifier
   */
  public int typeId() {
    return 8;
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
    return "float";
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
      float f = FloatType.parseFloat( value );
      if ( f < min || f > max ) {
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
  public Object parse(Object vstring) {
    if ( vstring instanceof Float ) {
      return vstring;
    }
    return FloatType.parseFloat( vstring.toString() );
  }

  /**
   * Render a description of this data type
   */
  public String describe() {
    return
      "Single-precision 32-bit IEEE 754 floating point number in " +
      "the range [" + min + "," + max + "]";
  }

  /**
   * Format the given value as a string
   */
  public String format( Object value ) {
    if ( value instanceof String ) {
      return (String)value;
    }
    return formatDouble( ((Float)value).doubleValue() );
  }

  /**
   * Get the Java class to use for a variable of this type, to
   * be presented to the user as a java.lang.Class.
   */
  public Class javaType() {
    return Float.class;
  }

  /**
   * Format the given floating point value for display to the user.
   */
  public static String formatDouble( double d ) {
    if ( d == Double.NEGATIVE_INFINITY ) {
      return "-infinity";
    }
    if ( d == Double.POSITIVE_INFINITY ) {
      return "infinity";
    }
    synchronized (format) {
      return format.format(d);
    }
  }

  /**
   * Convert the given string to a single precision floating point number.
   * Throws an exception if the given string is not a valid number.
   */
  public static float parseFloat( String s ) {
    try {
      if( s == null ) {
        throw new Exception(
          "Null value cannot be converted to a floating point number."
        );
      }
      s = s.trim();
      if ( s.equalsIgnoreCase("-infinity") ) {
        return Float.NEGATIVE_INFINITY;
      }
      if ( s.equalsIgnoreCase("infinity") ) {
        return Float.POSITIVE_INFINITY;
      }
      try {
        return Float.parseFloat( s );
      } catch( Throwable exc ) {
        throw new Exception(
          "Cannot convert \"" + s + "\" to floating point number"
        );
      }
    } catch( Throwable exc ) {
      throw rethrow(exc);
    }
  }

  /**
   * Throws the given throwable without requiring it to be declared.
   */
  private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T {
    throw (T)thrown;
  }

  private float min = Float.NEGATIVE_INFINITY;
  private float max = Float.POSITIVE_INFINITY;

  private static DecimalFormat format =
    new DecimalFormat("0.##################################################################");

}
