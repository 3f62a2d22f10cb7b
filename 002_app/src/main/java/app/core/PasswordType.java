package app.core;

import arc.dtype.TextType;

/**
 * Represents a password - a string of text that is masked when formatted
 */
public
class PasswordType
  extends
    TextType
{
  public static final PasswordType
                DEFAULT = new PasswordType();
  public String getTypeName() {
    return typeName();
  }
  public static String typeName() {
    return "password";
  }
  public String format( Object value ) {
    return "******";
  }
  public Class javaType() {
    return null;
  }
}
