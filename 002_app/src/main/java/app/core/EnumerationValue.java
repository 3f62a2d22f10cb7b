package app.core;

/**
 * An enumeration value - represents one possible value for an {@link EnumerationType}.
 * Each value is defined by the following properties:<P>
 *
 *   <DL>
 *
 *     <DT>value</DT>
 *
 *     <DD>
 *
 *       A string representing the actual value which may be stored for a field
 *       which takes on one of the enumerated values.
 *
 *     </DD>
 *
 *     <DT>label</DT>
 *
 *     <DD>
 *
 *       A string to be used to label this enumerated value to the user.
 *
 *     </DD>
 *
 *   </DL>
 *
 */

public class EnumerationValue {

  public EnumerationValue( String value, String label ) {
    this.value = value;
    this.label = label;
  }

  /**
   * Get the string value
   */
  public String getValue() {
    return value;
  }

  /**
   * Is this the same as another enumeration value object?
   */
  public boolean sameAs( EnumerationValue v ) {
    if ( !value.equals( v.value ) ) {
      return false;
    }
    if ( !Base.equal( label, v.label ) ) {
      return false;
    }
    return true;
  }

  /**
   * Format as a string
   */
  public String toString() {
    return value;
  }

  private String
    value,
    label;
  
}
