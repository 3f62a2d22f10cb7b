/*
 * Integer data type limited to an inclusive [minValue, maxValue] range, with presets for any,
 * non-negative, positive and negative values. parseInteger reads trimmed decimal text and maps
 * "infinity" and "-infinity" (any case) to the int extremes. formatInteger writes those extremes
 * back as the same words, so they round-trip. isValid parses and then range-checks, parse yields
 * an Integer, and format writes in radix.
 */
package xpath;

import arc.dtype.DataType;

public class IntegerType extends DataType {

   public static final IntegerType ANY = new IntegerType();

   public static final IntegerType NON_NEGATIVE = new IntegerType(0, Integer.MAX_VALUE);

   public static final IntegerType POSITIVE = new IntegerType(1, Integer.MAX_VALUE);

   public static final IntegerType NEGATIVE = new IntegerType(Integer.MIN_VALUE, -1);

   private int minValue = Integer.MIN_VALUE;

   private int maxValue = Integer.MAX_VALUE;
   
   /**
    * Stays 10 in this class and feeds format, getDescription and isSameType, while parseInteger
    * reads decimal through Integer.parseInt.
    */
   private int radix = 10;

   public IntegerType () {

   }

   public IntegerType (int minValue, int maxValue) {
      this.minValue = minValue;
      this.maxValue = maxValue;
   }

   public boolean isSameType (DataType other) {
      if (!super.isSameType(other))
         return false;
      
      IntegerType temp = (IntegerType) other;
      if (this.minValue != temp.minValue)
         return false;
      if (this.maxValue != temp.maxValue)
         return false;
      if (this.radix != temp.radix)
         return false;
      
      return true;
   }
   
   public int getTypeCode () {
      return 10;
   }

   public String getName () {
      return typeName();
   }

   public static String typeName () {
      return "integer";
   }

   public boolean isValid (String value) {
      if (value == null)
         return false;
      int temp;
      try {
         temp = parseInteger(value);
      } catch (Throwable t) {
         return false;
      }

      // Both ends are inclusive. With NON_NEGATIVE, "0" passes and "-5" fails, and "infinity"
      // parses to Integer.MAX_VALUE, which POSITIVE accepts.
      if (temp < minValue || temp > maxValue) {
         return false;
      }
      return true;
   }

   public Object parse (Object value) {
      if (value instanceof Integer) {
         return value;
      } else {
         // Other values go through toString, so Long 5 becomes Integer 5, while a value beyond int
         // range throws NumberFormatException.
         return new Integer(parseInteger(value.toString()));
      }
   }

   public String getDescription () {
      return "Integer number (base " + radix + ") in the range [" + formatInteger(minValue, radix) + ","
            + formatInteger(maxValue, radix) + "]";
   }

   public static int parseInteger (String value) {
      if (value == null)
         throw sneakyThrow(new Exception("Null value cannot be converted to an integer."));
      value = value.trim();
      if (value.equalsIgnoreCase("-infinity")) {
         return Integer.MIN_VALUE;
      } else if (value.equalsIgnoreCase("infinity")) {
         return Integer.MAX_VALUE;
      } else {
         return Integer.parseInt(value);
      }
   }

   public String format (Object value) {
      if (value instanceof String)
         return (String) value;
      // Strings pass through unchanged; any other value is taken as a Number and narrowed with
      // intValue.
      return formatInteger(((Number) value).intValue(), radix);
   }

   public static String formatInteger (int value, int radix) {
      if (value == Integer.MIN_VALUE) {
         return "-infinity";
      } else if (value == Integer.MAX_VALUE) {
         return "infinity";
      } else {
         // For radix 16, 255 becomes "ff" and is uppercased to "FF"; decimal output is left as is.
         String temp = Integer.toString(value, radix);
         if (radix != 10) {
            temp = temp.toUpperCase();
         }
         return temp;
      }
   }
   
   public Class getValueClass () {
      return Integer.class;
   }

   // throws a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow (Throwable t) throws T {
      // The cast is erased at runtime, so the given throwable itself is thrown. The
      // RuntimeException return type only lets callers write throw sneakyThrow(...) so the
      // compiler sees that branch end.
      throw (T) t;
   }

}
