/*
 * Holds a name, type and display label; equality uses only the name and accepts another value or a
 * plain String, so a value named x equals "x".
 */
package xpath;

public class NamedValue {

    private String name;
    private String type;
    private String label;

    @Override
    public String toString() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            // A null argument counts as equal only when this name is itself null.
            return name == null;
        }
        if (obj instanceof String) {
            String name2 = (String) obj;
            return StringUtils2.equalsNullSafe(name, name2);
        } else {
            NamedValue nv = (NamedValue) obj;
            return StringUtils2.equalsNullSafe(name, nv.getName());
        }
    }
}
