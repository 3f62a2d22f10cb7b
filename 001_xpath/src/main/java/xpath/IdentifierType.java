/*
 * Validates identifier strings. The length must lie within [minLength, maxLength], and the first
 * character must be a letter, '_' or one of extraChars. Later characters must be letters, digits,
 * '_', '-', '.' or extraChars, plus at most one ':' when namespaces are allowed. DEFAULT keeps the
 * no-argument settings (no namespace, length 1 to Integer.MAX_VALUE), and NAMESPACED allows one
 * ':' with the same length range. isSameType compares all four settings, while parse returns its
 * input as is and getValueClass gives null.
 */
package xpath;

import arc.dtype.DataType;

public class IdentifierType extends DataType {

   public static final IdentifierType DEFAULT = new IdentifierType();
   
   public static final IdentifierType NAMESPACED = new IdentifierType(true, Integer.MAX_VALUE);
   
   /**
    * Stays false unless a caller passes true to one of the argument-taking constructors, all of
    * which reach the four-argument one.
    */
   private boolean allowNamespace;
   private int minLength = 1;
   private int maxLength = Integer.MAX_VALUE;
   /**
    * Characters accepted at any position on top of the built-in sets; null adds none.
    */
   private char[] extraChars = null;
   
   public IdentifierType () {
   }

   public IdentifierType (boolean allowNamespace, int maxLength) {
      this(allowNamespace, 1, maxLength);
   }

   public IdentifierType (boolean allowNamespace, int minLength, int maxLength) {
      this(allowNamespace, minLength, maxLength, null);
   }

   public IdentifierType (boolean allowNamespace, int minLength, int maxLength, char[] extraChars) {
      this.allowNamespace = allowNamespace;
      this.minLength = minLength;
      this.maxLength = maxLength;
      this.extraChars = extraChars;
   }

   public boolean isSameType (DataType other) {
      if (!super.isSameType(other))
         return false;
      
      IdentifierType temp = (IdentifierType) other;
      if (allowNamespace != temp.allowNamespace)
         return false;
      if (this.minLength != temp.minLength)
         return false;
      if (this.maxLength != temp.maxLength)
         return false;
      if (!ObjectUtils.nullSafeEquals(this.extraChars, temp.extraChars))
         return false;
      
      return true;
   }
   
   public String format (Object value) {
      return value.toString();
   }
   
   public int getTypeCode () {
      return 9;
   }
   
   public String getName () {
      return typeName();
   }

   public static String typeName () {
      return "identifier";
   }

   public boolean isValid (String value) {
      if (value == null)
         return false;
      // Length is checked before any character. With maxLength 3, "abcd" fails at once, and the
      // empty string fails whenever minLength is at least 1.
      if (value.length() < minLength || value.length() > maxLength)
         return false;
      boolean namespace_used = false;
      for (int i = 0; i < value.length(); i++) {
         char c = value.charAt(i);
         // Position 0 goes through isStartChar even when it is ':', so a leading ':' fails unless
         // ':' is in extraChars.
         if (i == 0) {
            if (!isStartChar(c, extraChars))
               return false;
         } 
         else if (c == ':') {
            if (!allowNamespace)
               return false;
            // Only the first ':' is accepted: with namespaces on, "ns:id" passes but "a:b:c" fails
            // at its second colon.
            if (namespace_used)
               return false;
            namespace_used = true;
         } 
         else if (!isPartChar(value.charAt(i), extraChars))
            return false;
      }
      return true;
   }

   public static boolean isStartChar (char c, char[] extraChars) {
      if (Character.isLetter(c) || c == '_')
         return true;

      if (extraChars != null) {
         for (char ec : extraChars)
            if (ec == c)
               return true;
      }
      return false;
   }

   /**
    * Digits, '-' and '.' may appear here but not first, so "a-1" is valid while "1a" is not.
    */
   public static boolean isPartChar (char c, char[] extraChars) {
      if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.') {
         return true;
      }

      if (extraChars != null) {
         for (char ec : extraChars)
            if (ec == c)
               return true;
      }
      return false;
   }

   public String getDescription () {
      String descriptor;
      if (allowNamespace)
         descriptor = "a namespace qualfied identifier - namespace separated by ':' is optional (e.g. ns:id)";
      else
         descriptor = "an identifier";
      // Only a bounded maxLength shows in the text; minLength and extraChars are not described.
      if (maxLength == Integer.MAX_VALUE) {
         return (descriptor + " that can include the following characters: "
               + "[a-z,A-Z,_] followed by any number of [a-z,A-Z,0-9,_,-,.]");
      } 
      else {
         return (descriptor + " (up to " + maxLength + " characters) that can include the following characters: "
               + "[a-z,A-Z,_] followed by any number of [a-z,A-Z,0-9,_,-,.]");
      }

   }
   
   public Object parse (Object value) {
      return value;
   }
   
   public Class getValueClass () {
      return null;
   }

}
