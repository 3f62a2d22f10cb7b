/*
 * Holds a name, a revision number and a count, and treats two instances as equal by name alone, so
 * changing revision or count never affects equality.
 */
package xpath;

public class NamedRevision {
    private String name;
    private long revision;
    private long count;
    private long extra;
    
    public NamedRevision(String name, long revision) {
        // This form starts the count at zero.
        this(name, revision, 0);
    }
    
    public NamedRevision(String name, long revision, long count) {
        this.name = name;
        this.revision = revision;
        this.count = count;
        extra = 0;
    }
    
    public String getName() { return name; }
    public void setRevision(long revision) { this.revision = revision; }
    public void incrementCount() { count++; }

    @Override
    public boolean equals(Object obj) {
        // Null and non-NamedRevision arguments fail the instanceof test and return false.
        if(obj instanceof NamedRevision)
            return StringUtils2.equalsNullSafe(name, ((NamedRevision)obj).getName());
        return false;
    }
}
