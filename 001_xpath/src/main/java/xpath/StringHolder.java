/*
 * Wraps one string, and compares it against other holders or against any object's text.
 */
package xpath;

public class StringHolder {
    private String value;

    public StringHolder(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument is compared as null, and a non-holder is compared by its toString()
        // text.
        return ObjectUtils.nullSafeEquals(value, (obj == null) ? null
                : (obj instanceof StringHolder) ? ((StringHolder) obj).value : obj.toString());
    }
}
