package app.core;

public class NamedItem implements Comparable {
    private String name;
    private long value;

    public NamedItem() {
    }

    /** A named quantity, such as a unit of work and its total (-1 when not known). */
    public NamedItem(String name, long value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return getName();
    }

    public boolean nameEquals(NamedItem n) {
        return getName().equals(n.getName());
    }

    public int compareNames(NamedItem n) {
        return getName().compareTo(n.getName());
    }

    @Override
    public int compareTo(Object o) {
        return compareNames((NamedItem)o);
    }
}
