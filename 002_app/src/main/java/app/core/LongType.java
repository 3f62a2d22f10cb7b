package app.core;

import arc.dtype.DataType;

 /**
  * Defines a 64-bit signed integer data type
  */
 public class LongType extends DataType
 {
   public static final LongType
                 ANY = new LongType();

   public static final LongType
                 NON_NEGATIVE = new LongType( 0, Long.MAX_VALUE );

   public static final LongType
                 POSITIVE = new LongType( 1, Long.MAX_VALUE );

   public static final LongType
                 NEGATIVE = new LongType( Long.MIN_VALUE, -1 );

   /**
    * Constructor: Long with unlimited range
    */
   public LongType() {
     min = Long.MIN_VALUE;
     max = Long.MAX_VALUE;
     radix = 10;
   }

   /**
    * Constructor: Long in a restricted range
    */
   public LongType(long min,long max) {
     this.min = min;
     this.max = max;
     radix = 10;
   }

   /**
    * Does this represent the same type as is specified by the
    * given {@link DataType} reference?
    */
   public boolean sameAs( DataType t ) {
     if ( !super.sameAs( t ) ) {
       return false;
     }
     LongType q = (LongType)t;
     if ( this.min != q.min ) {
       return false;
     }
     if ( this.max != q.max ) {
       return false;
     }
     if ( this.radix != q.radix ) {
       return false;
     }
     return true;
   }

   public int typeId() {
     return 12;
   }

   public String getTypeName() {
     return typeName();
   }

   public static String typeName() {
     return "long";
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
      long i = parseLong( value );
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
     try {
       if ( vstring == null ) {
         throw new Exception(
           "Null value cannot be converted to a long integer."
         );
       }
       if ( vstring instanceof Long ) {
         return vstring;
       }
       long v =
         parseLongRadix( vstring.toString(), 0, radix );
       return new Long(v);
     } catch( Throwable exc ) {
       throw rethrow(exc);
     }
   }

   /**
    * Convert the given string to a long integer.
    * Throws an exception if the given string is null or not a valid number.
    */
   public static long parseLong( String s ) {
     try {
       if ( s == null ) {
         throw new Exception(
           "Null value cannot be converted to a long integer."
         );
       }
       return parseLongRadix( s, 0, 10 );
     } catch( Throwable exc ) {
       throw rethrow(exc);
     }
   }

   /**
    * Convert the given string to a long integer.
    * If the given string is null, return the default value. Otherwise,
    * parse the value as a number using the given radix. If it is not a
    * valid number in the given radix, throw an {@link Exception}.
    * @param s a string representing a number
    * @param defaultValue a value to return if the string is null
    * @param radix the numeric base in which the value is represented
    */
   public static long parseLongRadix(
     String  s,
     long    defaultValue,
     int     radix
   )
   {
     try {
       if ( s == null ) {
         return defaultValue;
       }
       s = s.trim();
       if ( s.equalsIgnoreCase("-infinity") ) {
         return Long.MIN_VALUE;
       } else if ( s.equalsIgnoreCase("infinity") ) {
         return Long.MAX_VALUE;
       } else {
         try {
           return Long.parseLong( s, radix );
         } catch( Throwable exc ) {
           throw new Exception(
             "Cannot convert \"" + s + "\" to long integer"
           );
         }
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
       "Long (integer) number (base " + radix + ") in " +
       "the range [" +
       formatLong(min,radix) +
       "," +
       formatLong(max,radix) +
       "]";
   }

   /**
    * Format the given value as a string
    */
   public String format( Object value ) {
     if ( value instanceof String ) {
       return (String)value;
     }
     return formatLong( ((Number)value).longValue(), radix );
   }

   /**
    * Format the given long integer as a string in the given number base
    */
   public static
   String
   formatLong( long i, int radix ) {
     if ( i == Long.MIN_VALUE ) {
       return "-infinity";
     }
     if ( i == Long.MAX_VALUE ) {
       return "infinity";
     }
     String s = Long.toString( i, radix );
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
     return Long.class;
   }

   /**
    * Throws the given throwable without requiring it to be declared.
    */
   private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T {
     throw (T)thrown;
   }

   private long
                 min,
                 max;
   private int
                 radix;
 }
