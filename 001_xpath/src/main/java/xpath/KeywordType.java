/*
 * Keyword data type whose checks can consult a TermDictionary through its TermMatcher. With no
 * dictionary, any non-null string is valid and the description reads just "a keyword". parse
 * returns values unchanged and format uses toString.
 */
package xpath;

import arc.dtype.DataType;
import app.core.TermDictionary;
import app.core.TermMatcher;

public class KeywordType extends DataType {

   public static final KeywordType INSTANCE = new KeywordType();

   /**
    * When set, it drives both isValid and getDescription.
    */
   private TermDictionary dictionary = null;
   
   public boolean isSameType (DataType other) {
      if (!super.isSameType(other))
         return false;
      
      return true;
   }
   
   public int getTypeCode () {
      return 17;
   }
   
   public String getName () {
      return typeName();
   }
   
   public static String typeName () {
      return "keyword";
   }
   
   public String getDescription () {
      if (dictionary == null)
         return "a keyword";
      else
         return "a term contained in the dictionary " + dictionary.getName();
   }
   
   public boolean isValid (String value) {
      if (value == null)
         return false;
      if (dictionary != null) {
         try {
            TermMatcher dm = dictionary.getMatcher();
            if (!dm.matches((String)value))
               return true;
         }
         catch (Throwable t) {
            // Any failure while getting or using the matcher makes the value invalid.
            return false;
         }
      }
      return true;
   }

   public Object parse (Object value) {
      return value;
   }
   
   public String format (Object value) {
      return value.toString();
   }

   public Class getValueClass () {
      return null;
   }

}
