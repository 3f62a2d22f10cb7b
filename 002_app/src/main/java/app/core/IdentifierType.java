package app.core;

import arc.dtype.DataType;

/**
 * An identifier - a name with an optional namespace prefix.
 */
public class IdentifierType
  extends
    DataType
{

  /**
   * Get an instance of an identifier with no namespace support
   */
  public static final IdentifierType PLAIN = new IdentifierType();

  /**
   * Get an instance of an identifier with namespace support
   */
  public static final IdentifierType NAMESPACED =
    new IdentifierType(true,Integer.MAX_VALUE);

  /**
   * Construct an identifier type with no length limit
   */
  public IdentifierType() {
    allowNamespace = false;
    minLength = 1;
    maxLength = Integer.MAX_VALUE;
    extraChars = null;
  }

  public IdentifierType(boolean allowNamespace, int maxLength) {
    this(allowNamespace, 1, maxLength);
  }

  /**
   * Construct an identifier type
   * @param allowNamespace is a namespace prefix permitted as part of the identifier?
   * @param minLength minimum length
   * @param maxLength maximum length
   * @param extraChars additional permitted characters, or null
   */
  public IdentifierType(
    boolean allowNamespace,
    int minLength,
    int maxLength,
    char[] extraChars
  ) {
    this.allowNamespace = allowNamespace;
    this.minLength = minLength;
    this.maxLength = maxLength;
    this.extraChars = extraChars;
  }

  public IdentifierType(
    boolean allowNamespace,
    int minLength,
    int maxLength
  ) {
    this( allowNamespace, minLength, maxLength, null );
  }

  /**
   * Does this represent the same type as is specified by the
   * given {@link DataType} reference?
   */
  public boolean sameAs( DataType t ) {
    if ( !super.sameAs( t ) ) {
      return false;
    }
    IdentifierType n = (IdentifierType)t;
    if ( this.allowNamespace != n.allowNamespace ) {
      return false;
    }
    if ( this.minLength != n.minLength ) {
      return false;
    }
    if ( this.maxLength != n.maxLength ) {
      return false;
    }
    if ( !Base.equal( this.extraChars, n.extraChars ) ) {
      return false;
    }
    return true;
  }

  public String format( Object value ) {
    return value.toString();
  }
  public int typeId() {
    return 9;
  }
  public String getTypeName() {
    return typeName();
  }

  public static String typeName() {
    return "identifier";
  }

  /**
   * Parse the given value - it is returned unchanged.
   */
  public Object parse(Object value)
  {
    return value;
  }

  /**
   * Can the given value be put into this type?
   */
  public boolean isValid( String value ) {
    if ( value == null ) {
      return false;
    }
    if ( value.length() < minLength || value.length() > maxLength ) {
      return false;
    }
    boolean namespaceFound = false;
    for( int i=0; i<value.length(); ++i ) {
      char c = value.charAt( i );
      if ( i == 0 ) {
        if ( !IdentifierType.isStartChar( c, extraChars ) ) {
          return false;
        }
      } else if ( c == ':' ) {
        if ( !allowNamespace ) {
          return false;
        }
        if ( namespaceFound ) {
          return false;
        }
        namespaceFound = true;
      } else {
        if ( !IdentifierType.isNameChar( value.charAt(i), extraChars ) ) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Is the given character a legal start character for an identifier?
   */
  public static boolean isStartChar( char c, char[] extra ) {
    if ( Character.isLetter( c ) || c == '_' ) {
      return true;
    }
    if ( extra != null ) {
      for( char e : extra ) {
        if ( e == c ) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Is the given character a legal name character for an identifier?
   */
  public static boolean isNameChar( char c, char[] extra ) {
    if (    Character.isLetterOrDigit( c )
         || c == '_'
         || c == '-'
         || c == '.'
    ) {
      return true;
    }
    if ( extra != null ) {
      for( char e : extra ) {
        if ( e == c ) {
          return true;
        }
      }
    }
    return false;
  }

  public Class javaType() {
    return null;
  }

  public String describe() {
    String s =
      allowNamespace ?
        "a namespace qualfied identifier - namespace separated by ':' is optional (e.g. ns:id)" :
        "an identifier";
    if ( maxLength == Integer.MAX_VALUE ) {
      return
        s + " that can include the following characters: " +
        "[a-z,A-Z,_] followed by any number of [a-z,A-Z,0-9,_,-,.]";
    } else {
      return
        s + " (up to " + maxLength + " characters) that " + 
        "can include the following characters: " +
        "[a-z,A-Z,_] followed by any number of [a-z,A-Z,0-9,_,-,.]";
    }
  }

  private boolean
                allowNamespace;
  private int
                minLength,
                maxLength;
  private char[]
                extraChars;

}
