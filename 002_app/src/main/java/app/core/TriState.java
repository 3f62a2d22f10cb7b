package app.core;

/**
 * Represent a state which can be YES, NO, MAYBE or UNKNOWN
 */
public
enum
  TriState
{

  /**
   * Definite YES state.
   */
  YES,

  /**
   * Definite NO state.
   */
  NO,

  /**
   * Probable YES state.
   */
  MAYBE,

  /**
   * State unknown.
   */
  UNKNOWN;

  public static TriState[] allValues() { return values().clone(); }

  /**
   * Get a trinary value equivalent to the given boolean value
   */
  public static
  TriState
  fromBoolean( boolean value ) {
    if ( value ) {
      return YES;
    } else {
      return NO;
    }
  }

  public
  boolean
  isYes() {
    if ( this.equals( YES ) ) {
      return true;
    }
    return false;
  }

  public
  boolean
  isUnsure() {
    switch( this ) {
      case MAYBE :
      case UNKNOWN :
        return true;
      default :
        return false;
    }
  }

}
