package app.core;

import java.text.DecimalFormat;
import java.util.List;
import arc.dtype.DataType;

/**
 * Defines a double-precision floating point data type
 */
public class DoubleType
  extends
    DataType
{
  public static final DoubleType
                ANY = new DoubleType();

  public static final DoubleType
                NON_NEGATIVE = new DoubleType( 0.0, Double.POSITIVE_INFINITY );

  /**
   * Constructor: Double-precision floating number with unlimited range
   */
  public DoubleType() {
    min = Double.NEGATIVE_INFINITY;
    max = Double.POSITIVE_INFINITY;
  }

  /**
   * Constructor: Double-precision floating number in a restricted range
   */
  public DoubleType(double min,double max) {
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
    DoubleType e = (DoubleType)t;
    if ( this.min != e.min ) {
      return false;
    }
    if ( this.max != e.max ) {
      return false;
    }
    if ( !ValueDictionary.sameDictionary( this.dictionary,e.dictionary ) ) {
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
    return "double";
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
      if ( dictionary.containsTerm(value) ) {
        return true;
      }
    }
    try {
      double d = DoubleType.parseDouble( value );
      if ( d < min || d > max ) {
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
    try {
      if ( vstring instanceof Double ) {
        return vstring;
      }
      if ( dictionary != null ) {
        Object value = dictionary.lookupValue( vstring.toString() );
        if ( value != null ) {
          return value;
        }
      }
      String value = vstring.toString();
      if ( SymbolicValue.isSymbolic(value) ) {
        return SymbolicValue.resolve( value, new DoubleParser( this ) );
      }
      try {
        double d = DoubleType.parseDouble( value );
        return new Double(d);
      } catch( Throwable exc ) {
        if ( dictionary != null ) {
          List terms = dictionary.terms();
          throw
            new Exception(
              "Cannot convert \"" + vstring +
              "\" to double precision floating point number, " +
              "or any of the following symbolic values: " + 
              Strings2.join( terms )
            );
        }
        throw exc;
      }
    } catch( Throwable exc ) {
      throw rethrow(exc);
    }
  }

  /**
   * Get the Java class to use for a variable of this type, to
   * be presented to the user as a java.lang.Class.
   */
  public Class javaType() {
    return Double.TYPE;
  }

  /**
   * Format the given double value for display to the user.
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
   * Convert the given string to a double precision floating point number.
   * Throws an exception if the given string is not a valid number.
   */
  public static double parseDouble( String s ) {
    try {
      if( s == null ) {
        throw new Exception(
          "Null value cannot be converted to a floating point number."
        );
      }
      s = s.trim();
      if ( s.equalsIgnoreCase("-infinity") ) {
        return Double.NEGATIVE_INFINITY;
      }
      if ( s.equalsIgnoreCase("infinity") ) {
        return Double.POSITIVE_INFINITY;
      }
      try {
        return Double.parseDouble( s );
      } catch( Throwable exc ) {
        throw new Exception(
          "Cannot convert \"" + s + "\" to double precision floating point number"
        );
      }
    } catch( Throwable exc ) {
      throw rethrow(exc);
    }
  }

  /**
   * Render a description of this data type
   */
  public String describe() {
    return
      "A double-precision 64-bit IEEE 754 floating point number in " +
      "the range [" + min + "," + max + "]";
  }

  /**
   * Format the given value as a string
   */
  public String format( Object value ) {
    if ( value instanceof String ) {
      return (String)value;
    }
    if ( value instanceof SymbolicValue ) {
      if ( dictionary == null ) {
        return value.toString();
      }
      String svalue = dictionary.displayOf( (SymbolicValue)value );
      if ( svalue != null ) {
        return svalue;
      }
    }
    return formatDouble( ((Double)value).doubleValue() );
  }

  /**
   * Throws the given throwable without requiring it to be declared.
   */
  private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T {
    throw (T)thrown;
  }

  private double min = Double.NEGATIVE_INFINITY;
  private double max = Double.POSITIVE_INFINITY;
  private ValueDictionary dictionary = null;

  private static DecimalFormat format =
    new DecimalFormat("0.##################################################################");

}
