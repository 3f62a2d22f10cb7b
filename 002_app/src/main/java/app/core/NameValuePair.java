package app.core;

/**
 * Class for holding onto a name and a value.
 * Pairs are ordered by name, with a null name first.
 */

public class NameValuePair implements Comparable {
    private String name;
    private String value;

    public NameValuePair() {
        this.name = null;
        this.value = null;
    }

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public int compareTo(Object o) {
        NameValuePair other = (NameValuePair)o;
        if(name == null) {
            if(other.name == null) {
                return 0;
            }
            return - 1;
        }
        if(other.name == null) {
            return 1;
        }
        return name.compareTo(other.name);
    }


    @Override
    public String toString() {
        return getName() + "=" + getValue();
    }

    /**
     * Returns the name (key) part of this object
     */

    public String getName() {
        return name;
    }

    /**
     * the value part of this object
     */

    public String getValue() {
        return value;
    }

    /**
     * Assigns the Value to this object.
     */

    public void setValue(String value) {
        this.value = value;
    }
}
