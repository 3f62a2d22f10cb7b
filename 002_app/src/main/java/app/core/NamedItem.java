package app.core;

public class NamedItem implements Comparable {
    private String name;

    public NamedItem() {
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
