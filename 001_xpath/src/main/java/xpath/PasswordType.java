/*
 * Text type named "password" whose format prints six asterisks whatever the value, and which
 * reports no value class.
 */
package xpath;

import arc.dtype.TextType;

public class PasswordType extends TextType {

   public static final PasswordType INSTANCE = new PasswordType();

   public String getName () {
      return typeName();
   }
   
   public static String typeName () {
      return "password";
   }
   
   public String format (Object value) {
      return "******";
   }
   
   public Class getValueClass () {
      return null;
   }
   
}
