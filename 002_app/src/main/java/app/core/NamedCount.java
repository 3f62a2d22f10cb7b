/*
 * A name paired with an integer count, both fixed by the constructor since there are no setters.
 */
package app.core;

public class NamedCount {
    private String name;
    private int count;

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
