package xpath;

/**
 * A utility wrapper class for converting a String key into a case-insensitive
 * rather than case-sensitive value.
 */
public class CaseInsensitiveKey implements Comparable {

  private String value;

  public CaseInsensitiveKey(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  public int hashCode() {
    // throw a null pointer exception if the item is null
    // fold case the same way equalsIgnoreCase compares characters
    int h = 0;
    for (int i = 0; i < value.length(); i++) {
      h = 31 * h + Character.toLowerCase(Character.toUpperCase(value.charAt(i)));
    }
    return h;
  }

  public boolean equals(Object obj) {

    if (obj instanceof CaseInsensitiveKey) {
      return value.equalsIgnoreCase(((CaseInsensitiveKey) obj).value);
    }
    return false;
  }

  public String toString() {
    return value;
  }

  public int compareValue(CaseInsensitiveKey key) {
    return value.compareToIgnoreCase(key.value);
  }

  public int compareTo(Object o) {
    return compareValue((CaseInsensitiveKey) o);
  }
}
