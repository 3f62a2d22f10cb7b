/*
 * Long data type limited to an inclusive [minValue, maxValue] range, with presets for any,
 * non-negative, positive and negative values. parseLongOrDefault is the shared reader: it trims
 * text, maps "infinity" and "-infinity" to the long extremes and otherwise parses in a given
 * radix. formatLong writes the extremes back as those words. isValid range-checks the decimal
 * result of parseLong, parse builds a Long using radix, and format writes in radix.
 */
package xpath;

import arc.dtype.DataType;

public class LongType extends DataType {

   public static final LongType ANY = new LongType();

   public static final LongType NON_NEGATIVE = new LongType(0L, Long.MAX_VALUE);

   public static final LongType POSITIVE = new LongType(1L, Long.MAX_VALUE);

   public static final LongType NEGATIVE = new LongType(Long.MIN_VALUE, -1L);

   private long minValue = Long.MIN_VALUE;

   private long maxValue = Long.MAX_VALUE;
   
   /**
    * Stays 10 in this class; parse and format use it, while parseLong passes 10 itself.
    */
   private int radix = 10;

   public LongType () {
   }

   public LongType (long minValue, long maxValue) {
      this.minValue = minValue;
      this.maxValue = maxValue;
   }

   public boolean isSameType (DataType other) {
      if (!super.isSameType(other))
         return false;
      
      LongType temp = (LongType) other;
      if (this.minValue != temp.minValue)
         return false;
      if (this.maxValue != temp.maxValue)
         return false;
      if (this.radix != temp.radix)
         return false;
      
      return true;
   }
   
   public int getTypeCode () {
      return 12;
   }

   public String getName () {
      return typeName();
   }

   public static String typeName () {
      return "long";
   }

   public boolean isValid (String value) {
      if (value == null)
         return false;
      long temp;
      try {
         temp = parseLong(value);
      } 
      catch (Throwable t) {
         // Failures from parseLong, including its undeclared checked Exception for text like
         // "12x", count as invalid.
         return false;
      }
      // Both ends are inclusive: NEGATIVE accepts "-1" and "-infinity" but rejects "0".
      if ((temp < minValue) || (temp > maxValue)) {
         return false;
      }
      return true;
   }

   /**
    * A null value is rejected with an undeclared checked Exception rather than reaching toString.
    */
   public Object parse (Object value) {
      if (value == null)
         throw sneakyThrow(new Exception("Null value cannot be converted to a long integer."));
      // A Long passes through; any other value is read from its toString in radix, so Integer 7
      // becomes Long 7.
      if (value instanceof Long)
         return value;
      else
         return new Long(parseLongOrDefault(value.toString(), 0L, radix));
   }

   public static long parseLong (String value) {
      if (value == null)
         throw sneakyThrow(new Exception("Null value cannot be converted to a long integer."));
      // A null string has already thrown above, so the 0L default is not reached here; bad text
      // throws from parseLongOrDefault instead.
      return parseLongOrDefault(value, 0L, 10);
   }

   /**
    * defaultValue is returned only for null input. Text that fails Long.parseLong is rethrown as
    * an undeclared checked Exception naming the trimmed text, so bad input does not yield the
    * default. With radix 16, " ff " trims to "ff" and gives 255.
    */
   public static long parseLongOrDefault (String value, long defaultValue, int radix) {
      if (value == null)
         return defaultValue;
      value = value.trim();
      if (value.equalsIgnoreCase("-infinity")) {
         return Long.MIN_VALUE;
      } 
      else if (value.equalsIgnoreCase("infinity")) {
         return Long.MAX_VALUE;
      } 
      else {
         try {
            return Long.parseLong(value, radix);
         } 
         catch (Throwable t) {
            throw sneakyThrow(new Exception("Cannot convert \"" + value + "\" to long integer"));
         }
      }
   }

   public String getDescription () {
      return "Long (integer) number (base " + radix + ") in the range [" + formatLong(minValue, radix) + ","
            + formatLong(maxValue, radix) + "]";
   }

   public String format (Object value) {
      if (value instanceof String)
         return (String) value;
      return formatLong(((Number) value).longValue(), radix);
   }

   /**
    * The extremes print as words: formatLong(Long.MAX_VALUE, 10) gives "infinity", which
    * parseLongOrDefault reads back as Long.MAX_VALUE. In radixes other than 10, digits are
    * uppercased.
    */
   public static String formatLong (long value, int radix) {
      if (value == Long.MIN_VALUE) {
         return "-infinity";
      } else if (value == Long.MAX_VALUE) {
         return "infinity";
      } else {
         String temp = Long.toString(value, radix);
         if (radix != 10) {
            temp = temp.toUpperCase();
         }
         return temp;
      }
   }
   
   public Class getValueClass () {
      return Long.class;
   }

   // throws a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow (Throwable t) throws T {
      throw (T) t;
   }

}
