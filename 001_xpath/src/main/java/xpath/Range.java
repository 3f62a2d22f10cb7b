/*
 * Holds a possibly named interval of Comparable values whose ends are each inclusive, exclusive or
 * unspecified. parseRange reads it from text such as "range:t:[1,5)", converting values with a
 * ValueParser. Ends are coded as ints: 1 inclusive, 2 exclusive and 3 unspecified, and covers
 * skips any end coded 3. equals and compareRange build on covers, and compareTo sends ranges to
 * compareRange and other Comparables to compareToValue.
 */
package xpath;

import app.core.SymbolicValue;

public class Range implements Comparable, SymbolicValue {

   private String name;
   
   private Comparable minValue;
   /**
    * toString prints '[' for code 1 and '(' for any other code; maxBound likewise gets ']' or ')'.
    */
   private int minBound;
   private Comparable maxValue;
   private int maxBound;
   
   public Range (String name, Comparable minValue, boolean minInclusive, Comparable maxValue, boolean maxInclusive) {
      // This constructor can only produce codes 1 and 2; code 3 comes from parseRange through the
      // private constructor.
      this(name, minValue, minInclusive ? 1 : 2, maxValue, maxInclusive ? 1 : 2);
   }
   
   private Range (String name, Comparable minValue, int minBound, Comparable maxValue, int maxBound) {
      this.name = name;
      this.minValue = minValue;
      this.minBound = minBound;
      this.maxValue = maxValue;
      this.maxBound = maxBound;
   }
   
   public Comparable getMinValue () {
      return this.minValue;
   }
   
   public boolean isMinInclusive () {
      return this.minBound == 1;
   }

   public Comparable getMaxValue () {
      return this.maxValue;
   }

   public boolean isMaxInclusive () {
      return this.maxBound == 1;
   }

   /**
    * Names match by wildcard in one direction only, so "range:*" equals "range:x" but "range:x"
    * does not equal "range:*".
    */
   public boolean equals (Object other) { // equal when this range covers the other range
      if (other instanceof Range)
         return this.covers((Range)other);
      else
         return false;
   }

   /**
    * Wildcards are read only from this range's name. Two null names or two equal names match, and
    * "*" matches any non-null name. "*ab*" matches names containing "ab", "*ab" matches names
    * ending in "ab", and "ab*" matches names starting with "ab".
    */
   public boolean matchesName (String otherName) {
      if (ObjectUtils.nullSafeEquals(this.name, otherName))
         return true;
      if (this.name == null)
         return false;
      if (otherName == null)
         return false;
      
      if (this.name.equals("*"))
         return true;
      
      if (this.name.startsWith("*")) {
         if (this.name.endsWith("*")) {
            // "**" is the only two-character case that reaches here, since "*" was handled above,
            // and it matches any non-null name.
            if (this.name.length() == 2)
               return true;
            
            return otherName.contains(this.name.substring(1, this.name.length()-1));
         }
         else
            return otherName.endsWith(this.name.substring(1));
      }
      else if (this.name.endsWith("*")) {
         return otherName.startsWith(this.name.substring(0, this.name.length()-1));
      }
      else
         return false;
   }
   
   /**
    * Each end not coded 3 must have the same code and an equal value in both ranges. So
    * "range:t:[1,5]" covers another "range:t:[1,5]" but not "range:t:[1,4]", while "range:t"
    * covers any range named t.
    */
   public boolean covers (Range other) {
      if (!this.matchesName(other.name))
         return false;
      if (this.minBound != 3) {
         if (this.minBound != other.minBound)
            return false;
         if (!ObjectUtils.nullSafeEquals(this.minValue, other.minValue))
            return false;
      }
      if (this.maxBound != 3) {
         if (this.maxBound != other.maxBound)
            return false;
         if (!ObjectUtils.nullSafeEquals(this.maxValue, other.maxValue))
            return false;
      }
      return true;
   }
   
   public String toString () {
      StringBuffer buf = new StringBuffer();
      buf.append("range:");
      if (name != null) {
         buf.append(name);
         buf.append(":");
      }
      // Only ends with a value are printed. A range with a lower end alone therefore prints like
      // "range:t:[1", the form parseRange reads as an unspecified upper end.
      if (this.minValue != null) {
         if (minBound == 1)
            buf.append('[');
         else
            buf.append('(');
         buf.append(this.minValue.toString());
      }
      if (this.maxValue != null) {
         buf.append(",");
         buf.append(this.maxValue.toString());
         if (maxBound == 1)
            buf.append(']');
         else
            buf.append(')');
      }
      return buf.toString();
   }

   public static boolean isRangeSpec (String s) {
      if (s.startsWith("range:"))
         return true;
      else
         return false;
   }
   
   public static Range parseRange (String s, ValueParser parser) {
      if (!isRangeSpec(s))
         return null;
      // Bare "range:" yields an unnamed range with null values coded 2, not 3, so covers still
      // compares both of its ends.
      if (s.length() == "range:".length()) {
         return new Range(null, null, false, null, false);
      }

      // The name separator is searched for only after the prefix. Without one, text lacking '['
      // and '(' becomes a bare name with both ends unspecified, as in "range:temp*".
      int colon = s.indexOf(':', "range:".length());
      String rangeName = null;
      int minSymbolIndex;
      if (colon == -1) {
         minSymbolIndex = s.indexOf('[', "range:".length());
         if (minSymbolIndex == -1) {
            minSymbolIndex = s.indexOf('(', "range:".length());
            if (minSymbolIndex == -1) {
               String rn = s.substring("range:".length());
               return new Range(rn, null, 3, null, 3);
            }
         }
      }
      else {
         rangeName = s.substring("range:".length(), colon);
         // '[' is searched for before '(' in both branches, so when both occur the first '[' is
         // taken, even if a '(' comes earlier.
         minSymbolIndex = s.indexOf('[', colon+1);
         if (minSymbolIndex == -1) {
            minSymbolIndex = s.indexOf('(', colon+1);
            // Once a name is given, an interval must follow, so "range:t:5" throws.
            if (minSymbolIndex == -1)
               throw sneakyThrow(new Exception("Range syntax error. Expected one of 'range:<name>', 'range:(min,max]' or 'range:<name>:(min,max]'. Found: " + s));
         }
      }

      char minSymbol = s.charAt(minSymbolIndex);
      boolean minInclusive = false;
      if (minSymbol == '[')
         minInclusive = true;
      
      minSymbolIndex++;

      // Without a comma only the lower end is set: "range:[3" gives min 3 inclusive and an
      // unspecified upper end, with all text after the bracket handed to the parser.
      int terminal  = s.indexOf(',', minSymbolIndex);
      if (terminal == -1) {
         String rn = s.substring(minSymbolIndex);
         return new Range(rangeName, parser.parseValue(rn), minInclusive ? 1 : 2, null, 3);
      }
      else {
         String minString = s.substring(minSymbolIndex, terminal);
         minSymbolIndex = terminal + 1;
         // ')' is searched for before ']', so the first ')' after the comma wins even when a ']'
         // comes earlier.
         terminal = s.indexOf(')', minSymbolIndex);
         if (terminal == -1) {
            terminal = s.indexOf(']', minSymbolIndex);
         }
         if (terminal == -1)
            throw sneakyThrow(new Exception("Range syntax error. Expected one of 'range:<name>', 'range:(min,max]' or 'range:<name>:(min,max]'. Found: " + s));
         
         String maxString = s.substring(minSymbolIndex, terminal);
         char maxSymbol = s.charAt(terminal);
         boolean maxInclusive = false;
         if (maxSymbol == ']')
            maxInclusive = true;
         
         // For "range:t:(1,5]" this gives name t, min "1" exclusive and max "5" inclusive, each
         // value produced by the parser.
         return new Range(rangeName, parser.parseValue(minString), minInclusive, parser.parseValue(maxString), maxInclusive);
      }
   }
   
   /** Returns the comparison between the two objects. -1 for less than, 0 for equals, 1 for greater than.
    *  Comparable objects may not have a comparison value of null. */
   public static int compareValues (Comparable a, Object b) {
      // b is passed with a to ObjectConverter.convert before a.compareTo runs. The result is cast
      // to Comparable, so a non-Comparable result raises ClassCastException.
      Comparable compB = (Comparable)ObjectConverter.convert(b, a);
      return a.compareTo(compB);
   }

   public int compareRange (Range otherRange) {
      // returns 0 when this range covers the other, Integer.MIN_VALUE when both bounds overlap
      if (this.covers(otherRange))
         return 0;
      else {
         boolean lowerOverlaps = false;
         boolean upperOverlaps = false;
         if (this.minValue != null) {
            if (otherRange.minValue != null) {
               // An end without a value on either side skips its checks, so a range lacking a min
               // value never sets lowerOverlaps. With this [3,10] and other [5,8],
               // compareValues(3,5) is negative and -1 returns at once.
               int min = compareValues(this.minValue, otherRange.minValue);
               if (min == 0) {
                  if (this.minBound == 2) //this.minValue is matched and we are not inclusive
                     return -1;
               }
               else if (min < 0) {
                  return -1;
               }
               // Reached when the other min is at or below this min, and equal only if this min is
               // inclusive, as with this [3,10] and other [1,5].
               lowerOverlaps = true; //the other range's min value is within the lower bound of this range
            }
            if (otherRange.maxValue != null) {
               int max = compareValues(this.minValue, otherRange.maxValue);
               if (max == 0) {
                  if (this.minBound == 2) //this.minValue is matched and we are not inclusive
                     return -1;
               }
               else if (max > 0) {
                  // The other range ends below this min, as with this [3,10] and other [1,2], so 1
                  // is returned.
                  return 1;
               }
            }
         }
         if (this.maxValue != null) {
            if (otherRange.minValue != null) {
               int min = compareValues(otherRange.minValue, this.maxValue);
               if (min == 0) {
                  if (this.maxBound == 2)
                     return 1;
               }
               else if (min > 0) {
                  return 1;
               }
               upperOverlaps = true;//the other range's min value is within the upper bound of this range
            }
            if (otherRange.maxValue != null) {
               int max = compareValues(otherRange.maxValue, this.maxValue);
               if (max == 0) {
                  if (this.maxBound == 2)
                     return 1;
               }
               else if (max < 0) {
                  // With this [3,10] and other [1,5], both flags are set above, but other max 5 is
                  // below 10, so -1 returns here.
                  return -1;
               }
            }
         }
         
         // Both flags survive only when the other range starts at or below this min and ends at or
         // above this max. For example, this [3,10] and other [2,12] give Integer.MIN_VALUE.
         if (lowerOverlaps && upperOverlaps) {
            return Integer.MIN_VALUE;
         }
         else
            return -1;
         
      }
   }
   
   public int compareToValue (Comparable value) {
      // a single value always compares as greater than the range
      return -1;
   }
   
   public int compareTo (Object o) {
      if (o instanceof Range) {
         return this.compareRange((Range)o);
      }
      else if (o instanceof Comparable) {
         // Any Comparable that is not a Range, a String included, gives -1; null and
         // non-Comparable objects give Integer.MIN_VALUE.
         return this.compareToValue((Comparable)o);
      }
      else
         return Integer.MIN_VALUE;
   }

   // throws a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow (Throwable t) throws T {
      throw (T) t;
   }

}
